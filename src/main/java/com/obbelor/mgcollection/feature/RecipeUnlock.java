/*
 * Two paths lead to one unlock: crafting a crafting table, or logging in when the crafted-table
 * statistic is above zero, both call unlockAll. That method scans every recipe the server's recipe
 * manager holds, keeps those whose id namespace is exactly "mgcollection", and awards them to the
 * player in one batch.
 */
package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Unlocks every recipe in the "mgcollection" namespace for a player when they craft a crafting table, or
 * when they log in having crafted one before.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class RecipeUnlock {
    //non-instantiable
    private RecipeUnlock() {}

    @SubscribeEvent
    static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        MGErrors.guard("RecipeUnlock.onCrafted", () -> {
            if (!event.getCrafting().is(Items.CRAFTING_TABLE)) return;
            if (event.getEntity() instanceof ServerPlayer player) unlockAll(player);
        });
    }

    @SubscribeEvent
    static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        MGErrors.guard("RecipeUnlock.onLoggedIn", () -> {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            //crafted one before
            if (hasMadeTable(player)) unlockAll(player);
        });
    }

    private static boolean hasMadeTable(ServerPlayer player) {
        // A count of zero means the player has never crafted a table, so their login unlocks
        // nothing until they craft one.
        return player.getStats().getValue(Stats.ITEM_CRAFTED.get(Items.CRAFTING_TABLE)) > 0;
    }

    private static void unlockAll(ServerPlayer player) {
        // The server is reached through the player's level, so a player outside a ServerLevel gets
        // nothing.
        if (!(player.level() instanceof ServerLevel level)) return;

        MinecraftServer server = level.getServer();
        List<RecipeHolder<?>> mine = new ArrayList<>();
        for (RecipeHolder<?> holder : server.getRecipeManager().getRecipes()) {
            // Recipes from every other namespace, vanilla included, are skipped.
            if (holder.id().identifier().getNamespace().equals("mgcollection")) mine.add(holder);
        }

        // With no matching recipes, awardRecipes is not called at all.
        if (!mine.isEmpty()) player.awardRecipes(mine);
    }
}

/*
 * Tests that the mod's recipes unlock once a player crafts a crafting table. This happens either
 * when the ItemCraftedEvent is posted or at login for a player whose stats already show a crafted
 * table. modRecipes reads every loaded recipe in the mgcollection namespace, and knowsAll checks
 * the player's recipe book against them. The test also checks that the loaded recipe ids match the
 * expected set of file names.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import com.mojang.authlib.GameProfile;
import com.obbelor.mgcollection.Game;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.junit.jupiter.api.Test;

class RecipeUnlockTest {
    /** Every file under data/mgcollection/recipe/, shaped, shapeless and the guide book alike. */
    private static final Set<String> ALL = Set.of("chunk_loader", "echo_locator", "entrust_charm", "guide_book",
            "holo_scale", "mob_capture", "portable_anvil", "portable_boat", "portable_crafting_table",
            "portable_ender_chest", "portable_furnace", "sea_memory", "sorter_wand", "torch_arrow");

    private static List<RecipeHolder<?>> modRecipes() {
        // Only recipes whose id namespace is mgcollection count.
        List<RecipeHolder<?>> mine = Game.game().server.getRecipeManager().getRecipes().stream()
                .filter(holder -> holder.id().identifier().getNamespace().equals("mgcollection")).toList();
        // Guards against an empty list, for which knowsAll would pass vacuously since allMatch on
        // an empty stream is true.
        assertFalse(mine.isEmpty());
        return mine;
    }

    private static boolean knowsAll(ServerPlayer player) {
        return modRecipes().stream().allMatch(holder -> player.getRecipeBook().contains(holder.id()));
    }

    @Test
    void j39CraftingATableUnlocksTheModRecipes() {
        ServerPlayer crafter = new ServerPlayer(Game.level(), new GameProfile(UUID.randomUUID(), "Crafter"));
        // Crafting paper is expected to unlock none of the mod's recipes.
        Game.post(new PlayerEvent.ItemCraftedEvent(crafter, new ItemStack(Items.PAPER)));
        assertFalse(modRecipes().stream().anyMatch(holder -> crafter.getRecipeBook().contains(holder.id())));
        Game.post(new PlayerEvent.ItemCraftedEvent(crafter, new ItemStack(Items.CRAFTING_TABLE)));
        assertTrue(knowsAll(crafter));
        // every one of the mod's 14 recipes is loaded, and so unlocked
        assertEquals(ALL, modRecipes().stream().map(holder -> holder.id().identifier().getPath())
                .collect(Collectors.toSet()));
        // a player who made a table before gets them when logging in
        ServerPlayer veteran = new ServerPlayer(Game.level(), new GameProfile(UUID.randomUUID(), "Veteran"));
        veteran.snapTo(3000.5, 64, 1400.5, 0, 0);
        // The stat is set before joining, so the login handler sees a table crafted earlier.
        veteran.awardStat(Stats.ITEM_CRAFTED.get(Items.CRAFTING_TABLE));
        ServerPlayer newcomer = new ServerPlayer(Game.level(), new GameProfile(UUID.randomUUID(), "Newcomer"));
        newcomer.snapTo(3002.5, 64, 1400.5, 0, 0);
        Game.game().server.getPlayerList().placeNewPlayer(veteran);
        Game.game().server.getPlayerList().placeNewPlayer(newcomer);
        try {
            assertTrue(knowsAll(veteran));
            // The newcomer has no crafted table, so the login grants nothing.
            assertFalse(knowsAll(newcomer));
        } finally {
            // Both players leave even if an assert fails.
            Game.game().server.getPlayerList().remove(veteran);
            Game.game().server.getPlayerList().remove(newcomer);
        }
    }
}

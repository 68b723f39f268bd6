/*
 * Checks what players receive on login, based on a seen version stored in a PlayerPersisted tag of
 * their persistent data. A player with no stored version gets a written book at once; one with an
 * older version gets no book but, within 41 ticks, chat lines ending in 更新のお知らせ and one reading
 * "1.93.0". Afterwards both store BookDelivery.currentVersion(). craft pads a partial grid to 3 x
 * 3 and tries only recipes whose class is exactly GuideRecipe, checking that paper in the second
 * cell alone makes a written book and that other grids make nothing.
 */
package com.obbelor.mgcollection.feature.guide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.obbelor.mgcollection.Game;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import org.junit.jupiter.api.Test;

class BookDeliveryTest {
    private static ServerPlayer join(String name, String seenVersion) {
        ServerPlayer player = new ServerPlayer(Game.level(), new GameProfile(UUID.randomUUID(), name));
        player.snapTo(3000.5, 64, 1500.5, 0, 0);
        // A null version writes no tag at all, as for a player who has never joined.
        if (seenVersion != null) {
            CompoundTag persisted = new CompoundTag();
            persisted.putString("mgcollection_seen_version", seenVersion);
            player.getPersistentData().put("PlayerPersisted", persisted);
        }
        // Placing the player in the player list is what runs the login handling under test.
        Game.game().server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    private static boolean hasBook(ServerPlayer player) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).is(Items.WRITTEN_BOOK)) {
                return true;
            }
        }
        return false;
    }

    /** What a crafting grid holding these items makes, as the game looks it up among the loaded recipes. */
    @SuppressWarnings("unchecked")
    private static ItemStack craft(ItemStack... grid) {
        List<ItemStack> items = new ArrayList<>(List.of(grid));
        // Pads to 9 with empty stacks; two items become two items and seven empties. More than 9
        // items would make the count negative, which nCopies rejects.
        items.addAll(Collections.nCopies(9 - grid.length, ItemStack.EMPTY));
        CraftingInput input = CraftingInput.of(3, 3, items);
        for (RecipeHolder<?> holder : Game.game().server.getRecipeManager().getRecipes()) {
            // The exact class check skips every other crafting recipe, so a vanilla recipe
            // matching the same grid cannot answer; the first GuideRecipe that matches wins.
            if (holder.value() instanceof Recipe<?> recipe && recipe.getClass() == GuideRecipe.class
                    && ((Recipe<CraftingInput>) recipe).matches(input, Game.level())) {
                return ((Recipe<CraftingInput>) recipe).assemble(input);
            }
        }
        // Empty when no GuideRecipe matches.
        return ItemStack.EMPTY;
    }

    @Test
    void j40GuideBookAtFirstLoginChangelogLaterAndFromPaper() {
        ServerPlayer fresh = join("Fresh", null);
        ServerPlayer returning = join("Returning", "1.0.0");
        try {
            assertTrue(hasBook(fresh));
            assertFalse(hasBook(returning));
            // The book is checked right after joining, but the chat lines only after waiting 41
            // ticks.
            Game.tick(41);
            List<String> lines = returning.getReceivedMessages().stream().map(Component::getString).toList();
            assertTrue(lines.stream().anyMatch(line -> line.endsWith("更新のお知らせ")), lines.toString());
            assertTrue(lines.contains("1.93.0"), lines.toString());
            // The new player gets the book and none of the update lines.
            assertFalse(fresh.getReceivedMessages().stream().anyMatch(line -> line.getString().endsWith("更新のお知らせ")));
            // both now count the current version as seen, so the next login shows nothing
            for (ServerPlayer player : List.of(fresh, returning)) {
                assertEquals(BookDelivery.currentVersion(), player.getPersistentData()
                        .getCompoundOrEmpty("PlayerPersisted").getStringOr("mgcollection_seen_version", ""));
            }
        } finally {
            Game.game().server.getPlayerList().remove(fresh);
            Game.game().server.getPlayerList().remove(returning);
        }
        // Paper in the second cell with the first left empty; the other seven cells are padded
        // empty.
        assertTrue(craft(ItemStack.EMPTY, new ItemStack(Items.PAPER)).is(Items.WRITTEN_BOOK));
        assertTrue(craft(new ItemStack(Items.PAPER), new ItemStack(Items.PAPER)).isEmpty());
        assertTrue(craft(new ItemStack(Items.PAPER), new ItemStack(Items.STONE)).isEmpty());
        // With nothing given, all nine cells are empty and no recipe answers.
        assertEquals(ItemStack.EMPTY, craft());
    }
}

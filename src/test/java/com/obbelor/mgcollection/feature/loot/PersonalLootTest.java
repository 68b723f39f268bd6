/*
 * Tests per-player copies of loot for chests whose loot table has not been rolled yet, the client
 * marks for unopened loot chests, and the cases the mod leaves to vanilla. Each test starts from
 * Game.reset at its own coordinates and builds a chest with lootChest. It then opens the chest
 * with Game.use or by posting a right-click event, and reads the open menu with count. Stored
 * copies live in a chunk attachment and are looked up by block position and player UUID.
 */
package com.obbelor.mgcollection.feature.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.feature.sorter.ModAttachments;
import com.obbelor.mgcollection.item.ModItems;
import com.obbelor.mgcollection.settings.ClientLootMarkStore;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import org.junit.jupiter.api.Test;

class PersonalLootTest {
    /** A chest that still has its loot table (one sea memory) pending. */
    static ChestBlockEntity lootChest(BlockPos pos) {
        // The chest block must be placed first so that a chest block entity exists; the cast on
        // the next line needs that entity.
        Game.set(pos, Blocks.CHEST.defaultBlockState());
        ChestBlockEntity chest = (ChestBlockEntity) Game.level().getBlockEntity(pos);
        // The table is given the fixed seed 42, so the shared chest alone would always roll the
        // same contents.
        chest.setLootTable(ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath("mgcollection", "blocks/sea_memory")), 42L);
        return chest;
    }

    /** How many of the item the open chest part (first 27 slots) of a menu holds. */
    static int count(AbstractContainerMenu menu, Item item) {
        int total = 0;
        // Only the first 27 menu slots are read, which is one single chest. The player's inventory
        // slots that follow in the menu are excluded, so items the player carries never count.
        for (int slot = 0; slot < 27; slot++) {
            ItemStack stack = menu.slots.get(slot).getItem();
            // Matching stacks add their size, so stacks of 3 and 2 give 5; empty slots and other
            // items add 0.
            total += stack.is(item) ? stack.getCount() : 0;
        }
        return total;
    }

    @Test
    void j46EachPlayerGetsTheirOwnRollKeptUntilBroken() {
        ServerPlayer player = Game.reset(4000, 64, 500);
        BlockPos pos = new BlockPos(4001, 64, 500);
        ChestBlockEntity chest = lootChest(pos);
        Item memory = ModItems.SEA_MEMORY.get();
        // The open is canceled, so Game.use reports false. The menu that opens instead holds the
        // player's own copy with its single sea memory.
        assertFalse(Game.use(pos), "vanilla's own opening is canceled");
        assertEquals(1, count(player.containerMenu, memory));
        // The shared chest's loot table is still set, so the real chest was not rolled and stays
        // unrolled for other players.
        assertNotNull(chest.getLootTable(), "the shared chest stays unrolled");
        // The player's edits are kept in their own copy.
        for (int slot = 0; slot < 27; slot++) {
            // All 27 slots are emptied first so the rolled memory is gone. After reopening, 3
            // paper and 0 memories prove the saved copy was reused rather than rolled again.
            player.containerMenu.slots.get(slot).set(ItemStack.EMPTY);
        }
        player.containerMenu.slots.get(0).set(new ItemStack(Items.PAPER, 3));
        // The copy must be closed here so that the reopen below shows the edited copy.
        player.closeContainer();
        Game.use(pos);
        assertEquals(3, count(player.containerMenu, Items.PAPER));
        assertEquals(0, count(player.containerMenu, memory));
        player.closeContainer();
        // Another player rolls their own copy.
        ServerPlayer other = new ServerPlayer(Game.level(), new GameProfile(UUID.nameUUIDFromBytes("Other".getBytes()), "Other"));
        other.snapTo(4001.5, 64, 501.5, 0, 0);
        // The second player opens by posting the right-click event with itself as the source, and
        // gets a fresh roll with one memory.
        Game.post(new PlayerInteractEvent.RightClickBlock(other, InteractionHand.MAIN_HAND, pos, Direction.UP));
        assertEquals(1, count(other.containerMenu, memory));
        other.closeContainer();
        // The copies are stored in the chunk's PERSONAL_LOOT attachment, keyed by position and
        // player UUID.
        PersonalLoot stored = Game.level().getChunkAt(pos).getData(ModAttachments.PERSONAL_LOOT);
        assertNotNull(stored.find(pos, other.getUUID()));
        // Each player's roll is seeded apart: a random table gives the two players different rolls.
        BlockPos paper = new BlockPos(4003, 64, 500);
        // A second chest, two blocks east, uses a table from the mgtest namespace whose rolls
        // vary, so the two players' rolls can be compared.
        Game.set(paper, Blocks.CHEST.defaultBlockState());
        ((ChestBlockEntity) Game.level().getBlockEntity(paper)).setLootTable(ResourceKey.create(Registries.LOOT_TABLE,
                Identifier.fromNamespaceAndPath("mgtest", "chests/paper")), 42L);
        List<String> rolls = new java.util.ArrayList<>();
        for (ServerPlayer opener : List.of(player, other)) {
            Game.post(new PlayerInteractEvent.RightClickBlock(opener, InteractionHand.MAIN_HAND, paper, Direction.UP));
            // Each roll is turned into the string form of its 27 stacks, so two whole inventories
            // compare as one value.
            rolls.add(opener.containerMenu.slots.subList(0, 27).stream().map(slot -> slot.getItem().toString()).toList().toString());
            opener.closeContainer();
        }
        // Both chests use seed 42, so different strings show that the roll depends on who opens
        // the chest.
        assertNotEquals(rolls.get(0), rolls.get(1));
        // Breaking the chest drops every stored copy.
        Game.post(new BreakBlockEvent(Game.level(), pos, Game.level().getBlockState(pos), player));
        stored = Game.level().getChunkAt(pos).getData(ModAttachments.PERSONAL_LOOT);
        assertNull(stored.find(pos, player.getUUID()));
        assertNull(stored.find(pos, other.getUUID()));
    }

    @Test
    void j47UnopenedLootChestsAreMarkedOnTheClient() {
        ServerPlayer player = Game.reset(4000, 64, 600);
        BlockPos pos = new BlockPos(4003, 64, 600);
        lootChest(pos);
        // The client store is cleared first, so the marks asserted below can only come from this
        // test's rescan.
        ClientLootMarkStore.forgetAll();
        // The server's periodic rescan (every 100 ticks) sends the marks.
        Game.tick(100);
        // Marks are grouped by packed chunk position: 4003 >> 4 = 250 and 600 >> 4 = 37, so the
        // key is chunk (250, 37). Its list holds the block's packed long.
        long chunk = new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4).pack();
        assertEquals(List.of(pos.asLong()), ClientLootMarkStore.unopened().get(chunk));
        // Opening it moves the mark to the opened list.
        Game.use(pos);
        Game.tick(2);
        assertEquals(List.of(), ClientLootMarkStore.unopened().get(chunk));
        assertEquals(List.of(pos.asLong()), ClientLootMarkStore.opened().get(chunk));
        player.closeContainer();
    }

    @Test
    void sneakingWithAnItemOrTheOffHandIsLeftToVanilla() {
        ServerPlayer player = Game.reset(4000, 64, 700);
        BlockPos pos = new BlockPos(4001, 64, 700);
        ChestBlockEntity chest = lootChest(pos);
        // The off hand's event is canceled but opens nothing.
        var offHand = Game.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.OFF_HAND, pos, Direction.UP));
        assertTrue(offHand.isCanceled());
        assertTrue(player.containerMenu == player.inventoryMenu);
        // Sneaking with an item in hand: vanilla opens (and rolls) the shared chest.
        player.getInventory().setItem(0, new ItemStack(Items.STONE));
        player.setShiftKeyDown(true);
        try {
            assertTrue(Game.use(pos));
        } finally {
            // Sneaking is turned off in finally even if the assertion fails, so the flag cannot
            // carry over into later code.
            player.setShiftKeyDown(false);
        }
        // Vanilla rolled the shared chest itself, so its loot table is cleared and the one memory
        // sits in the real chest.
        assertNull(chest.getLootTable());
        assertEquals(1, count(player.containerMenu, ModItems.SEA_MEMORY.get()));
        player.closeContainer();
    }
}

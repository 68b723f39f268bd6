package com.obbelor.mgcollection.feature.loot;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.feature.sorter.ModAttachments;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jspecify.annotations.Nullable;

/**
 * Right-clicking a container that still has a loot table opens the player's own personal copy of its
 * loot instead of the shared vanilla contents.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class PersonalLootChests {
    private PersonalLootChests() {}

    @SubscribeEvent
    static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        MGErrors.guard("PersonalLootChests.onRightClick", () -> runOnRightClick(event));
    }

    private static void runOnRightClick(PlayerInteractEvent.RightClickBlock event) {
        // Only server side handles this, so the client never opens or rolls a copy.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Sneaking with an item in hand is left to vanilla.
        if (player.isShiftKeyDown() && !player.getItemInHand(event.getHand()).isEmpty()) return;

        BlockPos pos = event.getPos();
        BlockEntity be = level.getBlockEntity(pos);

        // Only containers with a pending loot table are taken over.
        if (!(be instanceof RandomizableContainer container) || !(be instanceof Container source) || container.getLootTable() == null) return;
        // Only 3- and 6-row containers are handled.
        int size = source.getContainerSize();
        // These sizes are the only ones that match the three- and six-row chest menus opened
        // below.
        if (size != 27 && size != 54) return;
        // Nine slots per row, so 27 gives three rows and 54 gives six.
        int rows = size / 9;

        // Both hands' events are cancelled, but only the main hand opens the menu.
        boolean mainHand = event.getHand() == net.minecraft.world.InteractionHand.MAIN_HAND;
        // Cancelling the off hand too stops vanilla from opening the shared container on the
        // second hand event.
        event.setCanceled(true); // keeps vanilla from opening its own, shared copy of this on top
        if (!mainHand) return;
        open(level, player, pos, container.getLootTable(), container.getLootTableSeed(), size, rows, be.getBlockState().getBlock().getName());
    }

    private static void open(ServerLevel level, ServerPlayer player, BlockPos pos, ResourceKey<LootTable> lootTable, long baseSeed, int size, int rows, Component name) {
        List<ItemStack> stored = stored(level, pos, player);

        // Written back into the player's own copy when the menu closes.
        SimpleContainer contents = new SimpleContainer(size) {
            @Override
            public void stopOpen(net.minecraft.world.entity.ContainerUser user) {
                // Saves before the parent close logic so every edit the player made is written
                // back.
                PersonalLootChests.save(level, pos, player, this);
                super.stopOpen(user);
            }
        };

        // The first open rolls and saves immediately, so reopening before closing shows the same
        // items instead of a new roll.
        if (stored == null) {
            roll(level, player, pos, lootTable, baseSeed, contents);
            save(level, pos, player, contents);
            // The marks are resent so this container moves from unopened to already-rolled for
            // this player.
            LootMarks.refresh(level, player, pos);
        } else {
            // Stored stacks are copied so edits to the open menu do not change the stored list
            // until it closes.
            for (int i = 0; i < Math.min(size, stored.size()); i++) contents.setItem(i, stored.get(i).copy());
        }

        player.openMenu(new net.minecraft.world.SimpleMenuProvider((id, inventory, p) -> rows == 6
                ? net.minecraft.world.inventory.ChestMenu.sixRows(id, inventory, contents)
                : net.minecraft.world.inventory.ChestMenu.threeRows(id, inventory, contents), name));
        level.playSound(null, pos, net.minecraft.sounds.SoundEvents.CHEST_OPEN, net.minecraft.sounds.SoundSource.BLOCKS, 0.5F, 1.0F);
    }

    /** Rolls a fresh copy of the loot table into `into`, seeded per player so players sharing one
     * container get different rolls. */
    private static void roll(ServerLevel level, ServerPlayer player, BlockPos pos, ResourceKey<LootTable> lootTable, long baseSeed, SimpleContainer into) {
        LootTable table = level.getServer().reloadableRegistries().getLootTable(lootTable);
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withLuck(player.getLuck())
                .withParameter(LootContextParams.THIS_ENTITY, player)
                .create(LootContextParamSets.CHEST);
        // XOR with the UUID hash gives each player a different seed for the same container seed
        // and table; a zero seed stays zero, which rolls at random.
        table.fill(into, params, baseSeed == 0 ? 0 : baseSeed ^ player.getUUID().hashCode());
    }

    /** This player's own previously-rolled copy of this exact loot container, if any. */
    private static @Nullable List<ItemStack> stored(ServerLevel level, BlockPos pos, ServerPlayer player) {
        var chunk = level.getChunkAt(pos);
        return chunk.getData(ModAttachments.PERSONAL_LOOT).find(pos, player.getUUID());
    }

    private static void save(ServerLevel level, BlockPos pos, ServerPlayer player, SimpleContainer contents) {
        List<ItemStack> copy = new java.util.ArrayList<>(contents.getContainerSize());
        // Each stack is copied so the stored snapshot is independent of the container that is
        // still open.
        for (int i = 0; i < contents.getContainerSize(); i++) copy.add(contents.getItem(i).copy());
        var chunk = level.getChunkAt(pos);
        var updated = chunk.getData(ModAttachments.PERSONAL_LOOT).with(pos, player.getUUID(), copy);
        chunk.setData(ModAttachments.PERSONAL_LOOT, updated);
    }

    /** A break at this position drops every player's stored copy for it and resends the marks to
     * nearby players. */
    @SubscribeEvent
    static void onBreak(net.neoforged.neoforge.event.level.block.BreakBlockEvent event) {
        MGErrors.guard("PersonalLootChests.onBreak", () -> {
            if (!(event.getLevel() instanceof ServerLevel level)) return;

            var chunk = level.getChunkAt(event.getPos());
            var loot = chunk.getData(ModAttachments.PERSONAL_LOOT);
            var cleared = loot.without(event.getPos());
            // The data is written only when something was actually removed.
            if (cleared != loot) chunk.setData(ModAttachments.PERSONAL_LOOT, cleared);
            // Marks are resent even when nothing was stored, so nearby players lose the mark for
            // the broken block.
            LootMarks.refreshAll(level, event.getPos());
        });
    }
}

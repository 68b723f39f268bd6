/*
 * Carries a mob spawner's custom block-entity data through a break-and-place cycle. When a spawner
 * is broken with a Silk Touch pickaxe, the drops handler adds a spawner item whose block-entity
 * data component holds the spawner's custom tag, and it sets the dropped XP to zero. The placement
 * handler reads no item. Instead, the right-click handler stores a copy of the held item's tag in
 * PLACING, keyed by player UUID, and the placement handler takes that entry out and loads it into
 * the new spawner. Logout discards any entry left over.
 */
package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGCollection;
import com.obbelor.mgcollection.MGErrors;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.TypedEntityData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Spawner harvesting: broken with a Silk Touch pickaxe, a mob spawner drops as a
 * spawner <i>item</i> carrying the spawner's custom block-entity data (entity type,
 * delay, spawn count); on placement that data is restored.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class SpawnerHarvest {

    private SpawnerHarvest() {
    }

    /**
     * Spawner data captured at right-click, consumed on placement. Concurrent, since in single player
     * the click also fires on the client thread.
     */
    private static final Map<UUID, CompoundTag> PLACING = new ConcurrentHashMap<>();

    @SubscribeEvent
    static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        MGErrors.guard("SpawnerHarvest.onRightClick", () -> {
            ItemStack held = event.getItemStack();
            if (!held.is(Items.SPAWNER)) return;
            TypedEntityData<BlockEntityType<?>> data = held.get(DataComponents.BLOCK_ENTITY_DATA);
            // The tag is stored without the block-entity id. Clicking with a spawner item that has
            // no data component clears any earlier entry, so a plain spawner never receives data
            // captured from a previous click.
            if (data != null) PLACING.put(event.getEntity().getUUID(), data.copyTagWithoutId());
            else PLACING.remove(event.getEntity().getUUID());
        });
    }

    @SubscribeEvent
    static void onPlaced(BlockEvent.EntityPlaceEvent event) {
        MGErrors.guard("SpawnerHarvest.onPlaced", () -> {
            if (!event.getPlacedBlock().is(Blocks.SPAWNER)) return;
            if (!(event.getEntity() instanceof Player player)) return;
            // Client-side placements stop here, before the entry is removed, so the entry is still
            // there for the server-side event.
            if (!(event.getLevel() instanceof ServerLevel level)) return;

            // Removing the entry consumes it, so the stored data is applied to at most one
            // placement.
            CompoundTag data = PLACING.remove(player.getUUID());
            if (data == null || data.isEmpty()) return;

            if (level.getBlockEntity(event.getPos()) instanceof SpawnerBlockEntity spawner) {
                // Problems found while reading the tag are collected under the spawner's problem
                // path and reported to MGCollection.LOGGER. The try-with-resources block closes
                // the collector.
                try (ProblemReporter.ScopedCollector reported =
                             new ProblemReporter.ScopedCollector(spawner.problemPath(), MGCollection.LOGGER)) {
                    spawner.loadCustomOnly(TagValueInput.create(reported, level.registryAccess(), data));
                }
                spawner.setChanged();
                // The new data is saved with the chunk and pushed to clients. The placed state is
                // passed as both the old and the new state, because only the block entity changed.
                level.sendBlockUpdated(event.getPos(), event.getPlacedBlock(), event.getPlacedBlock(), 3);
            }
        });
    }

    @SubscribeEvent
    static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        PLACING.remove(event.getEntity().getUUID());
    }

    @SubscribeEvent
    static void onBlockDrops(BlockDropsEvent event) {
        MGErrors.guard("SpawnerHarvest.onBlockDrops", () -> {
            if (!event.getState().is(Blocks.SPAWNER)) return;
            if (!(event.getBlockEntity() instanceof SpawnerBlockEntity spawner)) return;

            ItemStack tool = event.getTool();
            // Any other tool, or a pickaxe without Silk Touch, leaves the normal drops untouched.
            if (!tool.is(ItemTags.PICKAXES) || !hasSilkTouch(event.getLevel(), tool)) return;

            ItemStack drop = new ItemStack(Items.SPAWNER);
            CompoundTag data = spawner.saveCustomOnly(event.getLevel().registryAccess());
            // An empty tag gives a plain spawner item with no component. Placing that item clears
            // the player's entry in onRightClick.
            if (!data.isEmpty()) {
                drop.set(DataComponents.BLOCK_ENTITY_DATA, TypedEntityData.of(BlockEntityTypes.MOB_SPAWNER, data));
            }
            // The item appears at the block's centre: for a spawner at (10, 64, -3), it spawns at
            // (10.5, 64.5, -2.5).
            event.getDrops().add(new ItemEntity(event.getLevel(),
                    event.getPos().getX() + 0.5, event.getPos().getY() + 0.5, event.getPos().getZ() + 0.5, drop));
            event.setDroppedExperience(0);
        });
    }

    private static boolean hasSilkTouch(ServerLevel level, ItemStack tool) {
        // Both lookups throw if the enchantment registry or Silk Touch is missing. The exception
        // is raised inside onBlockDrops' guard.
        Holder<Enchantment> silk = level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH);
        // Any enchantment level above zero counts.
        return EnchantmentHelper.getItemEnchantmentLevel(silk, tool) > 0;
    }
}

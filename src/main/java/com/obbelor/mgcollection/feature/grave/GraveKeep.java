/*
 * Keeps stacks and XP in the player's persistent data, under the PlayerPersisted compound in a
 * compound of its own, and gives them back on respawn. hold encodes each non-empty stack with
 * ItemStack.CODEC through registry-aware NBT ops, appends it to the items list and adds the
 * experience to the stored total. onRespawn decodes the list, puts each stack into the inventory
 * or drops it, grants the XP, deletes the stash and tells the player how many stacks came back.
 */
package com.obbelor.mgcollection.feature.grave;

import com.obbelor.mgcollection.MGErrors;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Keeps a player's items and XP through the respawn: they are stashed in the
 * player's persisted NBT, which survives the death/respawn cycle, and returned to the
 * player's inventory and XP bar on the respawn event.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class GraveKeep {

    private static final String PERSISTED = "PlayerPersisted";
    private static final String ROOT = "mgcollection_grave_keep";
    private static final String ITEMS = "items";
    private static final String XP = "xp";

    private GraveKeep() {
    }

    /**
     * Appends {@code stacks} and {@code experience} to {@code player}'s stash; this
     * accumulates instead of overwriting.
     */
    public static void hold(ServerPlayer player, List<ItemStack> stacks, int experience) {
        // Each compound level is written back with put below, so the stash is stored whether these
        // compounds already existed or were created empty here.
        CompoundTag persisted = player.getPersistentData().getCompoundOrEmpty(PERSISTED);
        CompoundTag keep = persisted.getCompoundOrEmpty(ROOT);
        RegistryOps<Tag> ops = player.registryAccess().createSerializationContext(NbtOps.INSTANCE);

        ListTag itemsTag = keep.getList(ITEMS).orElseGet(ListTag::new);
        for (ItemStack stack : stacks) {
            if (stack.isEmpty()) continue;
            // A stack that fails to encode yields no result and is left out of the list.
            ItemStack.CODEC.encodeStart(ops, stack).result().ifPresent(itemsTag::add);
        }
        keep.put(ITEMS, itemsTag);
        // Totals add up across calls: a stored 30 plus an experience of 12 is stored as 42.
        keep.putInt(XP, keep.getIntOr(XP, 0) + experience);

        persisted.put(ROOT, keep);
        player.getPersistentData().put(PERSISTED, persisted);
    }

    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        MGErrors.guard("GraveKeep.onRespawn", () -> {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;

            CompoundTag persisted = player.getPersistentData().getCompoundOrEmpty(PERSISTED);
            CompoundTag keep = persisted.getCompoundOrEmpty(ROOT);
            List<ItemStack> restored = new ArrayList<>();
            RegistryOps<Tag> ops = player.registryAccess().createSerializationContext(NbtOps.INSTANCE);
            keep.getList(ITEMS).ifPresent(itemsTag -> {
                for (int i = 0; i < itemsTag.size(); i++) {
                    int index = i;
                    // An entry that is not a compound, or that fails to parse as a stack, is
                    // skipped.
                    itemsTag.getCompound(index).ifPresent(tag -> ItemStack.CODEC.parse(ops, tag)
                            .result().ifPresent(restored::add));
                }
            });
            int xp = keep.getIntOr(XP, 0);
            // With nothing stored, the handler returns without a message and leaves the persistent
            // data unchanged.
            if (restored.isEmpty() && xp == 0) return;

            // Drop whatever doesn't fit into the inventory.
            for (ItemStack stack : restored) {
                // Whatever the inventory cannot take is dropped at the player.
                if (!player.getInventory().add(stack)) player.drop(stack, false);
            }
            if (xp > 0) player.giveExperiencePoints(xp);

            // The stash is removed only after it has been returned, so a later respawn does not
            // return it again.
            persisted.remove(ROOT);
            player.getPersistentData().put(PERSISTED, persisted);
            // The count is the number of decoded stacks, not the number of items.
            player.sendSystemMessage(Component.translatable("message.mgcollection.grave.returned",
                    restored.size()));
        });
    }
}

/*
 * When a player who is flying with elytra right-clicks with any item not tagged KEEP, the server
 * fires one firework rocket taken from cargo. `onRightClickItem` filters the click and hands the
 * player to `boost`. `boost` reads the item list through `Cargo.read(Cargo.carrier(player))` and
 * finds the first rocket stack. It spawns a rocket attached to the player, writes the shrunk list
 * back with `Cargo.write` and reports success so that the click is cancelled. If no rocket was
 * fired, the click goes on to normal item use.
 */
package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Right-click while gliding with a firework in cargo: fire one from the cargo. */
@EventBusSubscriber(modid = "mgcollection")
public final class CargoBoost {
    private CargoBoost() {
    }

    /** Keep gliding instead of boosting when holding one of these. */
    public static final TagKey<Item> KEEP =
            TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("mgcollection", "glide_keep"));

    @SubscribeEvent
    static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Any exception from the handler goes to `MGErrors.guard` under this label instead of
        // escaping into the event bus.
        MGErrors.guard("CargoBoost.onRightClickItem", () -> {
            // The client-side copy of the event is ignored, so rockets are only spawned and
            // removed on the server.
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            if (event.getItemStack().is(KEEP)) {
                return;
            }
            // The event is cancelled only when a rocket was actually fired, so without cargo
            // rockets the held item still gets its normal use.
            if (boost(player)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
            }
        });
    }

    /** True when cargo held a rocket and one was fired. */
    public static boolean boost(ServerPlayer player) {
        if (!player.isFallFlying()) {
            return false;
        }
        if (!(player.level() instanceof ServerLevel level)) {
            return false;
        }
        List<ItemStack> items = Cargo.read(Cargo.carrier(player));
        int slot = -1;
        // The first rocket slot wins: with rockets in slots 2 and 5, slot 2 is used and slot 5 is
        // left untouched.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).is(Items.FIREWORK_ROCKET)) {
                slot = i;
                break;
            }
        }
        if (slot < 0) {
            return false;
        }
        ItemStack found = items.get(slot);
        // The spawned rocket gets a one-item copy of the found stack, so it carries the same item
        // data while the cargo keeps its own stack.
        ItemStack one = found.copyWithCount(1);
        Projectile.spawnProjectile(new FireworkRocketEntity(level, one, player), level, one);
        // The cargo stack loses one item; a stack of 1 becomes empty. The list is then stored
        // again through `Cargo.write`, so the change only takes effect once it is written back.
        found.shrink(1);
        items.set(slot, found);
        Cargo.write(player, items);
        player.awardStat(Stats.ITEM_USED.get(Items.FIREWORK_ROCKET));
        return true;
    }
}

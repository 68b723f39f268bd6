/*
 * Two block-click listeners share one main-hand check and cancel the event when it passes, each
 * running inside MGErrors.guard under its own label.
 */
package com.obbelor.mgcollection.feature.holo;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.item.ModItems;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Cancels left and right clicks on blocks while the Holo Scale is held in the main hand.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class HoloScale {
    private HoloScale() {}

    private static boolean holding(Player player) {
        // Only the main-hand item counts, so a Holo Scale held in the off hand leaves clicks
        // alone.
        return player.getMainHandItem().is(ModItems.HOLO_SCALE.get());
    }

    @SubscribeEvent
    static void onLeftClick(PlayerInteractEvent.LeftClickBlock event) {
        MGErrors.guard("HoloScale.onLeftClick", () -> { if (holding(event.getEntity())) event.setCanceled(true); });
    }

    @SubscribeEvent
    static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        // This checks the main hand whichever hand fired the event, so the off-hand right-click is
        // cancelled too.
        MGErrors.guard("HoloScale.onRightClick", () -> { if (holding(event.getEntity())) event.setCanceled(true); });
    }
}

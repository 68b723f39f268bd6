/*
 * Records on the client the two block positions a holo scale spans, taken from clicks made while
 * the scale is in the main hand. A left click sets start and a right click sets end; sneaking
 * turns the left click into a reset of both ends and the right click into opening HoloScaleScreen.
 * The positions and display fields are static, so every reader shares one state. Each handler runs
 * its body through MGErrors.guard under its own label.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.item.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jspecify.annotations.Nullable;

/**
 * Tracks the two blocks a holo scale runs between. Shift-left-click resets
 * the scale, shift-right-click opens the settings screen.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientHoloScaleInput {

    private ClientHoloScaleInput() {}

    private static @Nullable BlockPos start;
    private static @Nullable BlockPos end;

    public static @Nullable BlockPos start() {
        return start;
    }

    public static @Nullable BlockPos end() {
        return end;
    }

    /** Display preferences for the scale. */
    public static boolean guides = true;
    /**
     * Unlike guides, these have no initializer and start at 0.
     */
    public static int divisions;
    public static int circle;

    /**
     * Only the main hand counts, so a scale held in the off hand leaves clicks alone; false while
     * there is no local player.
     */
    private static boolean holding() {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && player.getMainHandItem().is(ModItems.HOLO_SCALE.get());
    }

    @SubscribeEvent
    static void onLeftClick(PlayerInteractEvent.LeftClickBlock event) {
        MGErrors.guard("ClientHoloScaleInput.onLeftClick", () -> {
            // Only the START action passes, so the later actions of the same held click don't set
            // start again.
            if (!holding()
                || !event.getLevel().isClientSide()
                || event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START) {
                return;
            }
            // Sneaking clears both ends, so start() and end() return null until new clicks arrive.
            if (event.getEntity().isShiftKeyDown()) {
                start = null;
                end = null;
            } else {
                start = event.getPos();
            }
        });
    }

    @SubscribeEvent
    static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        MGErrors.guard("ClientHoloScaleInput.onRightClick", () -> {
            // The MAIN_HAND check keeps an off-hand right click from acting on the scale.
            if (!holding() || !event.getLevel().isClientSide() || event.getHand() != InteractionHand.MAIN_HAND) {
                return;
            }
            if (event.getEntity().isShiftKeyDown()) {
                Minecraft.getInstance().setScreenAndShow(new HoloScaleScreen());
            } else {
                end = event.getPos();
            }
        });
    }
}

/*
 * Turns key presses into block-rotation requests. On each keyboard press or repeat, while the
 * setting is on and the player is in a world with no screen open, the key is resolved to an axis
 * (vertical or not) and a direction. If the crosshair is on a block, that position goes to the
 * server with them in a RotateBlockPayload. The event is never canceled, so the key keeps any
 * other use it has.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.network.RotateBlockPayload;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.lwjgl.glfw.GLFW;

/**
 * Reads the rotate keys and asks the server to rotate the targeted block one step.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientBlockRotate {
    private ClientBlockRotate() {}

    @SubscribeEvent
    static void onKey(InputEvent.Key event) {
        MGErrors.guard("ClientBlockRotate.onKey", () -> {
            // Acts on any press or repeat (action 0 is release), only while the feature is enabled.
            if (event.getAction() == GLFW.GLFW_RELEASE || !ClientSettings.isOn(MGSettings.BLOCK_ROTATE)) {
                return;
            }
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null || mc.level == null || mc.gui.screen() != null) {
                return; // not in-world, or a screen is open
            }
            // Fixed raw key codes pick the axis and direction directly; any other key falls back to
            // the registered rotate bindings.
            Boolean vertical = switch (event.getKey()) {
                case GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_LEFT -> false;
                case GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_UP -> true;
                default -> null;
            };
            // Only RIGHT and UP count as clockwise; for example, DOWN gives vertical=true and
            // clockwise=false. For non-arrow keys this value is overwritten below.
            boolean clockwise = event.getKey() == GLFW.GLFW_KEY_RIGHT || event.getKey() == GLFW.GLFW_KEY_UP;
            if (vertical == null) {
                // Bindings are tried in this order and the first match wins, so two bindings on
                // one key act as the earlier one.
                if (matches(ClientKeys.ROTATE_LEFT, event)) {
                    vertical = false;
                    clockwise = false;
                } else if (matches(ClientKeys.ROTATE_RIGHT, event)) {
                    vertical = false;
                    clockwise = true;
                } else if (matches(ClientKeys.ROTATE_UP, event)) {
                    vertical = true;
                    clockwise = true;
                } else if (matches(ClientKeys.ROTATE_DOWN, event)) {
                    vertical = true;
                    clockwise = false;
                } else {
                    return;
                }
            }
            // Checked only after the key is resolved, so a rotate key aimed at air or an entity
            // sends nothing.
            if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
                return;
            }
            BlockPos target = hit.getBlockPos();
            ClientPacketDistributor.sendToServer(new RotateBlockPayload(target, vertical, clockwise));
        });
    }

    /**
     * An unbound mapping never matches. The raw key code is turned into a keyboard key, so
     * scancode and modifiers play no part.
     */
    private static boolean matches(KeyMapping mapping, InputEvent.Key event) {
        return !mapping.isUnbound()
                && mapping.matches(InputConstants.Type.KEYBOARD.getOrCreate(event.getKey()));
    }
}

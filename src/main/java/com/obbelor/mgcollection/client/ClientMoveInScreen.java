package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Move while a container inventory is open. This swaps in a {@link KeyboardInput} subclass that runs
 * the vanilla input first and then, when an {@link AbstractContainerScreen} with no focused
 * {@link EditBox} is open, reads the movement keys directly from the keyboard, so WASD keeps walking
 * behind the inventory while typing in a text box is untouched. Client-local, and re-asserted each
 * tick.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientMoveInScreen {
    private ClientMoveInScreen() {}

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        MGErrors.guard("ClientMoveInScreen.onClientTick", () -> runOnClientTick(event));
    }

    private static void runOnClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) {
            return;
        }
        // Re-assert every tick in case the input was replaced; keep ours if it is already installed.
        if (!(player.input instanceof ScreenAwareInput)) {
            player.input = new ScreenAwareInput(mc.options);
        }
    }

    /**
     * The vanilla reader, extended: while allowed, the movement keys are read straight from the
     * window using each KeyMapping's bound key, so rebinds are respected.
     */
    private static final class ScreenAwareInput extends KeyboardInput {
        private final Options options;

        private ScreenAwareInput(Options options) {
            super(options);
            this.options = options;
        }

        @Override
        public void tick() {
            // Vanilla runs first so its state is the fallback whenever the override below does not
            // apply.
            super.tick();
            // While free cam is active the player itself does not move.
            if (ClientFreeCam.active()) {
                // Cleared after vanilla ran, so free cam stops the player even with no screen
                // open.
                keyPresses = Input.EMPTY;
                moveVector = Vec2.ZERO;
                return;
            }
            if (!allowed()) {
                // Vanilla clears movement while a screen is open; returning here keeps that.
                return; // keep vanilla's input as it is
            }
            boolean up = down(options.keyUp);
            boolean down = down(options.keyDown);
            boolean left = down(options.keyLeft);
            boolean right = down(options.keyRight);
            // Jump, sneak and sprint are read the same way, so they also work behind the
            // inventory.
            keyPresses = new Input(up, down, left, right,
                    down(options.keyJump),
                    down(options.keyShift),
                    down(options.keySprint));
            // The move vector is (strafe, forward), relative to where the player looks; opposing
            // keys cancel to zero.
            moveVector = new Vec2(impulse(left, right), impulse(up, down)).normalized();
        }

        /** Feature on locally, a container screen open, and not typing into an EditBox. */
        private static boolean allowed() {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null || !ClientSettings.isOn(MGSettings.MOVE_IN_SCREEN)) {
                return false;
            }
            // Any screen that is not a container screen, such as chat, leaves vanilla input
            // untouched.
            Screen gui = mc.gui.screen();
            if (!(gui instanceof AbstractContainerScreen<?>)) {
                return false;
            }
            return !(gui.getFocused() instanceof EditBox);
        }

        /** The live key state for a KeyMapping's bound keyboard key. */
        private static boolean down(KeyMapping key) {
            InputConstants.Key bound = key.getKey();
            // Mouse buttons and unbound mappings read as not pressed, since isKeyDown only checks
            // keyboard keys.
            if (bound.getType() != InputConstants.Type.KEYSYM || bound.getValue() == InputConstants.UNKNOWN.getValue()) {
                return false; // unbound, or not a keyboard key
            }
            return InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), bound.getValue());
        }

        /** 1 for the positive key alone, -1 for the negative key alone, 0 for both or neither. */
        private static float impulse(boolean positive, boolean negative) {
            // Example: up and down both held gives 0, up alone gives 1, down alone gives -1.
            if (positive == negative) {
                return 0f; // both or neither
            }
            return positive ? 1f : -1f;
        }
    }
}

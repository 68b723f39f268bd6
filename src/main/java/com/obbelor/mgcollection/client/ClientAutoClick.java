package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

/**
 * The standalone auto-clicker: a toggle key that presses the attack (or use) button and releases it on a
 * fixed cadence. Only the selected button is synthetically held.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientAutoClick {
    private ClientAutoClick() {}

    /** {@code IN_GAME} so it only runs in-world. */
    public static final KeyMapping TOGGLE = new KeyMapping(
            "key.mgcollection.auto_click",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYBOARD,
            GLFW.GLFW_KEY_X,
            KeyMapping.Category.MISC);

    /**
     * All state is static: one auto-clicker per client, reset by toggle, stop and logout.
     */
    private static boolean running;
    /** Ticks until the next press. */
    private static int countdown;
    /** Whether our button is currently held down (pressed, released on the next tick). */
    private static boolean holding;
    /** Periodic-reminder counter — see {@link #remind()}. */
    private static int remindCountdown;

    /** The active-reminder cadence, in counted ticks. */
    private static final int REMIND_INTERVAL = 600;

    @SubscribeEvent
    static void register(RegisterKeyMappingsEvent event) {
        event.register(TOGGLE);
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        MGErrors.guard("ClientAutoClick.onClientTick", ClientAutoClick::tick);
    }

    private static void tick() {
        Minecraft mc = Minecraft.getInstance();

        // Each key press flips the auto-clicker on or off.
        while (TOGGLE.consumeClick()) {
            // Every queued press is drained here, so two presses within one tick turn it on and
            // straight back off.
            toggle(mc);
        }
        if (!running) {
            return;
        }
        // Disengage outside of normal play (left the world, opened a screen, or died).
        if (mc.player == null || mc.level == null || mc.gui.screen() != null || mc.player.isDeadOrDying()) {
            stop(mc);
            return;
        }

        KeyMapping button = button(mc);
        // Each press is held for exactly one tick. The release tick does not count down, so with N
        // = intervalTicks() presses land N + 1 ticks apart: a setting of 5 gives N = 10 and a
        // press every 11 ticks.
        if (holding) {
            // Release phase: open the gap before the next press.
            KeyMapping.set(button.getKey(), false);
            holding = false;
            return;
        }
        // Press phase: wait out the interval, then fire a fresh press (set + click).
        if (--countdown > 0) {
            remind();
            return;
        }
        countdown = intervalTicks();
        KeyMapping.set(button.getKey(), true);
        // click() queues one press, so the press registers even though the key is released on the
        // next tick.
        KeyMapping.click(button.getKey());
        holding = true;
        remind();
    }

    private static void toggle(Minecraft mc) {
        if (running) {
            stop(mc);
            return;
        }
        // Turning on needs a player; without one the press is ignored and no message is posted.
        if (mc.player == null) {
            return;
        }
        running = true;
        countdown = 1; // press on the very next tick
        remindCountdown = REMIND_INTERVAL; // first reminder fires one interval in
        say(
                mc,
                "message.mgcollection.auto_click.on",
                Component.translatable(buttonKey()),
                seconds());
    }

    private static void stop(Minecraft mc) {
        if (holding) {
            KeyMapping.set(button(mc).getKey(), false); // never leave the button stuck held
            holding = false;
        }
        // The off message is posted only if it was running, so a second stop() posts nothing.
        if (running) {
            running = false;
            say(mc, "message.mgcollection.auto_click.off");
        }
    }

    /** Re-post the "active" reminder every {@link #REMIND_INTERVAL} press-phase ticks while running. */
    private static void remind() {
        if (--remindCountdown > 0) {
            return;
        }
        remindCountdown = REMIND_INTERVAL;
        Minecraft mc = Minecraft.getInstance();
        say(
                mc,
                "message.mgcollection.auto_click.running",
                TOGGLE.getTranslatedKeyMessage());
    }

    /** Post to the actionbar. */
    private static void say(Minecraft mc, String key, Object... args) {
        mc.gui.hud.setOverlayMessage(Component.translatable(key, args), false);
    }

    private static KeyMapping button(Minecraft mc) {
        // Setting 0 selects attack; any other value selects use.
        return ClientSettings.get(MGSettings.AUTO_CLICK_BUTTON) == 0
                ? mc.options.keyAttack
                : mc.options.keyUse;
    }

    /** Translation key for the currently selected button, so the toggle message names it. */
    private static String buttonKey() {
        return ClientSettings.get(MGSettings.AUTO_CLICK_BUTTON) == 0
                ? "option.mgcollection.auto_click_button.v0"
                : "option.mgcollection.auto_click_button.v1";
    }

    /** Press interval in ticks (the setting is in tenths of a second, so ticks = x2). */
    private static int intervalTicks() {
        // Assumes 20 ticks per second. A setting of 5 gives 10 ticks; 0 or a negative setting is
        // clamped to 1 tick.
        return Math.max(1, ClientSettings.get(MGSettings.AUTO_CLICK_INTERVAL) * 2);
    }

    /** The interval in seconds, one decimal, for the toggle-on message ("0.5", "1.0", ...). */
    private static String seconds() {
        // Uses the raw setting, not the clamped tick count, and formats with the default locale's
        // decimal separator.
        return String.format("%.1f", ClientSettings.get(MGSettings.AUTO_CLICK_INTERVAL) / 10.0);
    }

    @SubscribeEvent
    static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Clears state without a message, so the next world starts with the auto-clicker off.
        running = false;
        holding = false;
    }
}

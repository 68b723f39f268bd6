// Stand-in for Minecraft's in-game HUD: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import org.jspecify.annotations.Nullable;

/** The in-game HUD; keeps the action-bar (overlay) message last set and the chat lines shown. */
public final class Hud {
    private final List<Component> chat = new ArrayList<>();
    private @Nullable Component overlayMessage;

    Hud() {
    }

    public void setOverlayMessage(Component message, boolean animateColor) {
        overlayMessage = message;
    }

    public @Nullable Component overlayMessage() {
        return overlayMessage;
    }

    /** Shows a line in the chat. */
    public void addChatMessage(Component message) {
        chat.add(message);
    }

    /** Every chat line shown so far, oldest first. */
    public List<Component> chat() {
        return List.copyOf(chat);
    }
}

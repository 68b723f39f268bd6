// Stand-in for NeoForge's ClientChatReceivedEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.client.event;

import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Posted when a chat line reaches the client, before it is shown; the message may be replaced, and
 * cancelling hides it.
 */
public class ClientChatReceivedEvent extends Event implements ICancellableEvent {
    private Component message;

    protected ClientChatReceivedEvent(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    /** A line from the server itself; an overlay one goes to the action bar. */
    public static final class System extends ClientChatReceivedEvent {
        private final boolean overlay;

        public System(Component message, boolean overlay) {
            super(message);
            this.overlay = overlay;
        }

        public boolean isOverlay() {
            return overlay;
        }
    }

    /** A line a player sent. */
    public static final class Player extends ClientChatReceivedEvent {
        private final PlayerChatMessage playerChatMessage;

        public Player(Component message, PlayerChatMessage playerChatMessage) {
            super(message);
            this.playerChatMessage = playerChatMessage;
        }

        public PlayerChatMessage getPlayerChatMessage() {
            return playerChatMessage;
        }

        public UUID getSender() {
            return playerChatMessage.sender();
        }
    }
}

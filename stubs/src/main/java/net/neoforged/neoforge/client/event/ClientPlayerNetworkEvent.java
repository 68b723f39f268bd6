// Stand-in for NeoForge's ClientPlayerNetworkEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted when the client's player joins or leaves a world. */
public abstract class ClientPlayerNetworkEvent extends Event {
    protected ClientPlayerNetworkEvent() {
    }

    /** The player has logged in; {@code Minecraft.player} is set. */
    public static final class LoggingIn extends ClientPlayerNetworkEvent {
    }

    /** The player is logging out of the world. */
    public static final class LoggingOut extends ClientPlayerNetworkEvent {
    }
}

// Stand-in for NeoForge's ClientTickEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted around each client tick (20 a second). */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    /** Before the client ticks. */
    public static final class Pre extends ClientTickEvent {
    }

    /** After the client ticked. */
    public static final class Post extends ClientTickEvent {
    }
}

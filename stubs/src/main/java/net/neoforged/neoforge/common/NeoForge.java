// Stand-in for NeoForge's NeoForge: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.IModBusEvent;

/** Holds the game bus. */
public final class NeoForge {
    /** The game bus: every event that is not a mod-bus event is posted here. */
    public static final IEventBus EVENT_BUS = BusBuilder.builder()
            .classChecker(type -> {
                if (IModBusEvent.class.isAssignableFrom(type)) {
                    throw new IllegalArgumentException(type.getName() + " is a mod-bus event, not a game-bus one");
                }
            })
            .build();

    private NeoForge() {
    }
}

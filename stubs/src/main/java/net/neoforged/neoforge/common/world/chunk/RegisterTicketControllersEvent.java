// Stand-in for NeoForge's RegisterTicketControllersEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.common.world.chunk;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus at start-up; controllers must be registered here before they force chunks. */
public class RegisterTicketControllersEvent extends Event implements IModBusEvent {
    public void register(TicketController controller) {
        TicketController.register(controller);
    }
}

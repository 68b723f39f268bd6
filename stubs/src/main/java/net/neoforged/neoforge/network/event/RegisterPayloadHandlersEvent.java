// Stand-in for NeoForge's RegisterPayloadHandlersEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Posted on the mod bus at start so mods register their payloads. */
public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    /**
     * A registrar for payloads of the given protocol version. Client and integrated server run in
     * one process from the same jar here, so versions always match and are not compared.
     */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar();
    }
}

// Stand-in for NeoForge's IPayloadHandler: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.network.handling;

/** Handles one received payload. */
@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}

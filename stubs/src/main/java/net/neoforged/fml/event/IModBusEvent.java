// Stand-in for NeoForge's IModBusEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.fml.event;

/** Marks the events that are posted on a mod's own bus during loading. */
public interface IModBusEvent {
}

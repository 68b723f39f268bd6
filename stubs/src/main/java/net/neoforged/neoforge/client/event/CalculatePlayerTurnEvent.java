// Stand-in for NeoForge's CalculatePlayerTurnEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted when mouse movement turns the player; the sensitivity used may be changed. */
public final class CalculatePlayerTurnEvent extends Event {
    private double mouseSensitivity;

    public CalculatePlayerTurnEvent(double mouseSensitivity) {
        this.mouseSensitivity = mouseSensitivity;
    }

    public double getMouseSensitivity() {
        return mouseSensitivity;
    }

    public void setMouseSensitivity(double mouseSensitivity) {
        this.mouseSensitivity = mouseSensitivity;
    }
}

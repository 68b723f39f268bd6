// Stand-in for NeoForge's ViewportEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Posted while the camera's view is set up for a frame. */
public abstract class ViewportEvent extends Event {
    protected ViewportEvent() {
    }

    /** Lets listeners change the field of view (degrees) the frame is drawn with. */
    public static class ComputeFov extends ViewportEvent {
        private double fov;
        private final boolean usedConfiguredFov;

        /** {@code usedConfiguredFov}: the world's view (from the FOV option), not the held item's fixed one. */
        public ComputeFov(double fov, boolean usedConfiguredFov) {
            this.fov = fov;
            this.usedConfiguredFov = usedConfiguredFov;
        }

        public double getFOV() {
            return fov;
        }

        public void setFOV(double fov) {
            this.fov = fov;
        }

        public boolean usedConfiguredFov() {
            return usedConfiguredFov;
        }
    }
}

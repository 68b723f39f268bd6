// Stand-in for Minecraft's gizmo properties: only what mgcollection calls; the game can't be had here.
package net.minecraft.gizmos;

import java.util.List;
import net.minecraft.world.phys.Vec3;

/** One collected shape: its corner points, style, and whether it shows through blocks. */
public final class Gizmo {
    private final List<Vec3> points;
    private final GizmoStyle style;
    private boolean alwaysOnTop;

    Gizmo(List<Vec3> points, GizmoStyle style) {
        this.points = points;
        this.style = style;
    }

    public Gizmo setAlwaysOnTop() {
        alwaysOnTop = true;
        return this;
    }
}

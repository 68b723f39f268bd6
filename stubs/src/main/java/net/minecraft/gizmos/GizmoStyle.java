// Stand-in for Minecraft's GizmoStyle: only what mgcollection calls; the game can't be had here.
package net.minecraft.gizmos;

/** Colour (ARGB) and line width of a gizmo. */
public record GizmoStyle(int color, float width) {
    public static GizmoStyle stroke(int color, float width) {
        return new GizmoStyle(color, width);
    }
}

// Stand-in for Minecraft's Gizmos: only what mgcollection calls; the game can't be had here.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.Vec3;

/**
 * World-space debug shapes. Nothing is drawn; a shape is kept only while a collection is open
 * ({@code Minecraft.collectPerTickGizmos()}), otherwise dropped. All collections of one client tick
 * add to the same list, which the start empties when the next tick begins.
 */
public final class Gizmos {
    private static final List<Gizmo> COLLECTED = new ArrayList<>();
    private static int open;

    private Gizmos() {
    }

    public static Gizmo line(Vec3 from, Vec3 to, int color, float width) {
        return add(new Gizmo(List.of(from, to), GizmoStyle.stroke(color, width)));
    }

    /** A quadrilateral through four corners, drawn in the given style. */
    public static Gizmo rect(Vec3 a, Vec3 b, Vec3 c, Vec3 d, GizmoStyle style) {
        return add(new Gizmo(List.of(a, b, c, d), style));
    }

    /** The shapes collected in the client's current tick. */
    public static List<Gizmo> collected() {
        return List.copyOf(COLLECTED);
    }

    /** The start calls this as each client tick begins. */
    public static void newTick() {
        COLLECTED.clear();
    }

    private static Gizmo add(Gizmo gizmo) {
        if (open > 0) {
            COLLECTED.add(gizmo);
        }
        return gizmo;
    }

    /** Open while a try-with-resources block runs; it adds to the tick's collection. */
    public static final class TemporaryCollection implements AutoCloseable {
        private boolean closed;

        public TemporaryCollection() {
            open++;
        }

        @Override
        public void close() {
            if (!closed) {
                closed = true;
                open--;
            }
        }
    }
}

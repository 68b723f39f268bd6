// Stand-in for Minecraft's Shapes: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

/** Makes block shapes. */
public final class Shapes {
    private Shapes() {
    }

    /** The whole block. */
    public static VoxelShape block() {
        return VoxelShape.BLOCK;
    }

    /** One box, in block-local coordinates (0..1). */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new VoxelShape(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
    }
}

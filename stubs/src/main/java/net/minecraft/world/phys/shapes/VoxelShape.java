// Stand-in for Minecraft's VoxelShape: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

/** A block's shape as boxes in block-local coordinates (0..1). */
public final class VoxelShape {
    /** No shape: air and bare fluids. */
    public static final VoxelShape EMPTY = new VoxelShape(List.of());
    /** The whole block. */
    public static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = boxes;
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    /** Hands each box's twelve edges to the consumer, as from-corner and to-corner. */
    public void forAllEdges(DoubleLineConsumer consumer) {
        for (AABB box : boxes) {
            double[] xs = {box.minX, box.maxX};
            double[] ys = {box.minY, box.maxY};
            double[] zs = {box.minZ, box.maxZ};
            for (double y : ys) {
                for (double z : zs) {
                    consumer.consume(box.minX, y, z, box.maxX, y, z);
                }
            }
            for (double x : xs) {
                for (double z : zs) {
                    consumer.consume(x, box.minY, z, x, box.maxY, z);
                }
            }
            for (double x : xs) {
                for (double y : ys) {
                    consumer.consume(x, y, box.minZ, x, y, box.maxZ);
                }
            }
        }
    }

    /** Takes one edge: (minX, minY, minZ) to (maxX, maxY, maxZ). */
    @FunctionalInterface
    public interface DoubleLineConsumer {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }
}

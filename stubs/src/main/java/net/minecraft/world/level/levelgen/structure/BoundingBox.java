// Stand-in for Minecraft's BoundingBox: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;

/** A box of whole blocks, both corners included. */
public record BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    /**
     * Inverted corners throw in this stub, unlike Minecraft, which logs them and reorders the
     * bounds into a valid box.
     */
    public BoundingBox {
        if (maxX < minX || maxY < minY || maxZ < minZ) {
            throw new IllegalArgumentException("Invalid bounding box " + minX + "," + minY + "," + minZ + " .. "
                    + maxX + "," + maxY + "," + maxZ);
        }
    }

    public boolean isInside(Vec3i pos) {
        return pos.getX() >= minX && pos.getX() <= maxX && pos.getY() >= minY && pos.getY() <= maxY
                && pos.getZ() >= minZ && pos.getZ() <= maxZ;
    }

    public boolean intersects(int fromX, int fromZ, int toX, int toZ) {
        return maxX >= fromX && minX <= toX && maxZ >= fromZ && minZ <= toZ;
    }

    public BlockPos getCenter() {
        return new BlockPos(minX + (maxX - minX + 1) / 2, minY + (maxY - minY + 1) / 2, minZ + (maxZ - minZ + 1) / 2);
    }

    public int getYSpan() {
        return maxY - minY + 1;
    }
}

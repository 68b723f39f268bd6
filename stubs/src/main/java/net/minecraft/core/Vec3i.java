// Stand-in for Minecraft's Vec3i: only what mgcollection calls; the game can't be had here.
package net.minecraft.core;

/** A whole-number position or offset. */
public class Vec3i implements Comparable<Vec3i> {
    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public double distSqr(Vec3i other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean closerThan(Vec3i other, double distance) {
        return distSqr(other) < distance * distance;
    }

    /** Whether this block's centre is closer than distance to the point. */
    public boolean closerToCenterThan(Position point, double distance) {
        return distToCenterSqr(point.x(), point.y(), point.z()) < distance * distance;
    }

    public double distToCenterSqr(Position point) {
        return distToCenterSqr(point.x(), point.y(), point.z());
    }

    public double distToCenterSqr(double px, double py, double pz) {
        double dx = x + 0.5 - px;
        double dy = y + 0.5 - py;
        double dz = z + 0.5 - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(Vec3i other) {
        if (y != other.y) {
            return Integer.compare(y, other.y);
        }
        return z != other.z ? Integer.compare(z, other.z) : Integer.compare(x, other.x);
    }

    @Override
    public String toString() {
        // The game formats this as Vec3i{x=1, y=2, z=3}, while this stub gives [1, 2, 3], so log
        // lines and string comparisons differ.
        return "[" + x + ", " + y + ", " + z + "]";
    }
}

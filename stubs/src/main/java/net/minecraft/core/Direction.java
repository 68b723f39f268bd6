// Stand-in for Minecraft's Direction: only what mgcollection calls; the game can't be had here.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import net.minecraft.util.StringRepresentable;

/** The six block faces. */
public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(int stepX, int stepY, int stepZ) {
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    public Axis getAxis() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    public AxisDirection getAxisDirection() {
        return stepX + stepY + stepZ > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Turned clockwise seen from above; only for horizontal directions. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("No clockwise turn of " + this);
        };
    }

    public Direction getCounterClockWise() {
        // A vertical direction throws here with the clockwise turn's message, while the game's own
        // counter-clockwise switch throws an IllegalStateException that names the
        // counter-clockwise turn.
        return getClockWise().getOpposite();
    }

    /** Turned a quarter clockwise about the axis, seen from its positive end; a direction along it stays. */
    public Direction getClockWise(Axis axis) {
        if (getAxis() == axis) {
            return this;
        }
        return switch (axis) {
            case X -> switch (this) {
                case NORTH -> DOWN;
                case DOWN -> SOUTH;
                case SOUTH -> UP;
                case UP -> NORTH;
                default -> throw new IllegalStateException("Unable to get X-rotated facing of " + this);
            };
            case Y -> getClockWise();
            case Z -> switch (this) {
                case EAST -> DOWN;
                case DOWN -> WEST;
                case WEST -> UP;
                case UP -> EAST;
                default -> throw new IllegalStateException("Unable to get Z-rotated facing of " + this);
            };
        };
    }

    public Direction getCounterClockWise(Axis axis) {
        return getAxis() == axis ? this : getClockWise(axis).getOpposite();
    }

    /** The horizontal direction a yaw (degrees, 0 = south) looks toward. */
    public static Direction fromYRot(double yaw) {
        int quarter = Math.floorMod((int) Math.floor(yaw / 90.0 + 0.5), 4);
        return List.of(SOUTH, WEST, NORTH, EAST).get(quarter);
    }

    public String getName() {
        return getSerializedName();
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    public enum Axis implements StringRepresentable {
        X, Y, Z;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    public enum AxisDirection {
        POSITIVE, NEGATIVE
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL;

        @Override
        public Iterator<Direction> iterator() {
            return List.of(NORTH, EAST, SOUTH, WEST).iterator();
        }
    }
}

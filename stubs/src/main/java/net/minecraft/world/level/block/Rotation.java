// Stand-in for Minecraft's Rotation: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

/** A turn about the vertical axis, in quarter turns clockwise seen from above. */
public enum Rotation {
    NONE(0),
    CLOCKWISE_90(1),
    CLOCKWISE_180(2),
    COUNTERCLOCKWISE_90(3);

    private final int quarters;

    Rotation(int quarters) {
        this.quarters = quarters;
    }

    /** The direction after this turn; up and down stay. */
    public Direction rotate(Direction direction) {
        if (direction.getAxis() == Direction.Axis.Y) {
            return direction;
        }
        Direction turned = direction;
        for (int i = 0; i < quarters; i++) {
            turned = turned.getClockWise();
        }
        return turned;
    }
}

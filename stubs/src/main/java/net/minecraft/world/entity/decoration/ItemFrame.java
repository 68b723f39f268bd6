// Stand-in for Minecraft's ItemFrame: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;

/** A frame hung in a block space on the face of the block behind it. */
public class ItemFrame extends Entity {
    private BlockPos pos = BlockPos.ZERO;
    private Direction direction = Direction.SOUTH;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    /** A frame in the block space {@code pos}, facing {@code direction} (away from the block it hangs on). */
    public ItemFrame(Level level, BlockPos pos, Direction direction) {
        this(EntityTypes.ITEM_FRAME, level);
        this.pos = pos;
        this.direction = direction;
        setPos(pos.getX() + 0.5 - direction.getStepX() * 0.46875, pos.getY() + 0.5 - direction.getStepY() * 0.46875,
                pos.getZ() + 0.5 - direction.getStepZ() * 0.46875);
    }

    /** The block space the frame hangs in. */
    public BlockPos getPos() {
        return pos;
    }

    @Override
    public Direction getDirection() {
        return direction;
    }
}

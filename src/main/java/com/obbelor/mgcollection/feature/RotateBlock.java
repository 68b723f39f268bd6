package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.AABB;

/**
 * Rotates the block a player points at, server side: around the vertical axis, or, for vertical turns,
 * around the horizontal axis across the player's view. Blocks made of two parts are left alone.
 */
public final class RotateBlock {
    //non-instantiable
    private RotateBlock() {}

    /**
     * @param vertical turn the block over rather than around the vertical axis
     * @param clockwise the direction of the turn
     * @return whether the block actually changed
     */
    public static boolean rotate(ServerPlayer player, BlockPos pos, boolean vertical, boolean clockwise) {
        // The client side never rotates anything.
        if (!(player.level() instanceof ServerLevel level)) return false;
        if (!MGSettings.isOn(player, MGSettings.BLOCK_ROTATE)) return false;

        //reach
        if (!pos.closerToCenterThan(player.position(), 8)) return false;
        // Spawn protection and world border are checked through mayInteract; adventure and
        // spectator modes are refused through mayBuild.
        if (!level.mayInteract(player, pos) || !player.mayBuild()) return false;

        BlockState state = level.getBlockState(pos);
        // Half of a door or bed rotated alone would no longer match its other half.
        if (state.isAir() || isMultiPart(state)) return false;

        BlockState turned = vertical
                ? vertical(state, player, clockwise)
                : state.rotate(level, pos, clockwise ? Rotation.CLOCKWISE_90 : Rotation.COUNTERCLOCKWISE_90);
        // Reference equality works here because block states are shared instances, so an unchanged
        // result is the very same object.
        if (turned == state) return false;

        //a living entity inside the block, so leave it be
        AABB inside = new AABB(pos).deflate(0.02D);
        // The box is shrunk slightly so that entities only touching a face, such as a player
        // standing on top, do not block the turn.
        if (!level.getEntitiesOfClass(LivingEntity.class, inside).isEmpty()) return false;

        // Flag 3 updates neighbours and sends the change to clients.
        level.setBlock(pos, turned, 3);
        return true;
    }

    /**
     * Turns the block over: a facing turns around the horizontal axis across the player's view, an axis
     * cycles X -> Y -> Z, and top and bottom halves swap.
     */
    private static BlockState vertical(BlockState state, ServerPlayer player, boolean clockwise) {
        // This axis runs sideways to the player's view: a player facing north turns the block
        // around X, so it tips toward or away from them.
        Direction.Axis axis = player.getDirection().getClockWise().getAxis();

        // Properties are tried in order and the first match wins; a block with several of them
        // only has its FACING turned.
        if (state.hasProperty(BlockStateProperties.FACING)) {
            Direction facing = state.getValue(BlockStateProperties.FACING);
            Direction turned = clockwise ? facing.getClockWise(axis) : facing.getCounterClockWise(axis);
            return state.setValue(BlockStateProperties.FACING, turned);
        }
        if (state.hasProperty(BlockStateProperties.AXIS)) {
            Direction.Axis now = state.getValue(BlockStateProperties.AXIS);
            // clockwise is ignored here: the axis always cycles in one direction.
            Direction.Axis next = switch (now) {
                case X -> Direction.Axis.Y;
                case Y -> Direction.Axis.Z;
                case Z -> Direction.Axis.X;
            };
            return state.setValue(BlockStateProperties.AXIS, next);
        }
        if (state.hasProperty(BlockStateProperties.HALF)) {
            Half half = state.getValue(BlockStateProperties.HALF);
            return state.setValue(BlockStateProperties.HALF,
                    half == Half.TOP ? Half.BOTTOM : Half.TOP);
        }
        if (state.hasProperty(BlockStateProperties.SLAB_TYPE)) {
            SlabType type = state.getValue(BlockStateProperties.SLAB_TYPE);
            return switch (type) {
                case TOP -> state.setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM);
                case BOTTOM -> state.setValue(BlockStateProperties.SLAB_TYPE, SlabType.TOP);
                // A double slab looks the same either way up, so it is left unchanged and the
                // caller returns false.
                case DOUBLE -> state;
            };
        }
        return state;
    }

    /** Double-height blocks, beds and double chests, which a one-block edit would split. */
    private static boolean isMultiPart(BlockState state) {
        // Only these properties are checked; other multi-block structures pass this test.
        return state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                || state.hasProperty(BlockStateProperties.BED_PART)
                || (state.hasProperty(BlockStateProperties.CHEST_TYPE)
                        && state.getValue(BlockStateProperties.CHEST_TYPE) != ChestType.SINGLE);
    }
}

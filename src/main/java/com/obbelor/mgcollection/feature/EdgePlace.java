/*
 * Decides whether a placement on a block's top face should instead go sideways, in the horizontal
 * direction the player faces, and supplies the hit point for that sideways placement. redirectTo
 * applies the face, sneak, pitch and edge tests in turn, with nearEdge doing the last; faceHit is
 * a separate helper for the caller.
 */
package com.obbelor.mgcollection.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * 边缘放置：点击方块顶面、且点击点靠近视线水平方向一侧的边缘时，
 * 改为朝该水平方向放置。
 */
public final class EdgePlace {

    private EdgePlace() {
    }

    /** 点击点到该侧边缘的距离不超过此值才算靠近边缘。 */
    public static final double EDGE = 0.25;
    /** 俯角不小于此值时才启用边缘放置。 */
    public static final float LOOK_DOWN = 25.0F;

    /**
     * 判断是否把顶面上的放置改向到视线水平方向。
     *
     * @return 改向后的水平方向；不改向时为 null
     */
    public static @Nullable Direction redirectTo(Direction clickedFace, Vec3 clickLocation, BlockPos pos,
                                        Direction lookHorizontal, float pitch, boolean sneaking) {
        if (clickedFace != Direction.UP) return null;     // 只处理顶面
        // 潜行时不改向
        if (sneaking) return null;
        // 只在向下看（俯角不小于 LOOK_DOWN）时改向
        if (!(pitch < LOOK_DOWN)) {
            // 竖直朝向不改向
            if (lookHorizontal.getAxis() == Direction.Axis.Y) return null;
            return nearEdge(clickLocation, pos, lookHorizontal) ? lookHorizontal : null;
        }
        return null;
    }

    /**
     * 改向后的命中点：方块朝 lookHorizontal 一侧面的中心，高度取方块底部上方 0.25。
     */
    public static Vec3 faceHit(BlockPos targetPos, Direction lookHorizontal) {
        // For a target at (10, 64, 5) facing NORTH (step Z of -1) this gives (10.5, 64.25, 5.0),
        // the middle of the north face.
        return new Vec3(targetPos.getX() + 0.5 + lookHorizontal.getStepX() * 0.5,
                targetPos.getY() + 0.25, targetPos.getZ() + 0.5 + lookHorizontal.getStepZ() * 0.5);
    }

    private static boolean nearEdge(Vec3 click, BlockPos pos, Direction look) {
        // 点击点沿该水平轴到 look 一侧边缘的距离
        double d;
        if (look.getAxis() == Direction.Axis.X) {
            double x = click.x - pos.getX();
            // Looking toward +X the far edge is at x = 1, so a click at 0.8 gives d = 0.2 and
            // qualifies; looking toward -X the same click gives d = 0.8 and does not.
            d = look.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.0 - x : x;
        } else {
            double z = click.z - pos.getZ();
            d = look.getAxisDirection() == Direction.AxisDirection.POSITIVE ? 1.0 - z : z;
        }
        return d <= EDGE;
    }
}

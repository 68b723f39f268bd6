// Stand-in for Minecraft's AbstractArrow: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/**
 * An arrow: flies along its motion (with gravity) each tick, and on meeting a solid block calls
 * {@link #onHitBlock} and sticks there. Entity hits are not rebuilt.
 */
public abstract class AbstractArrow extends Projectile {
    private static final double GRAVITY = 0.05;
    /** Steps per block when tracing the flight, so no block is skipped. */
    private static final int STEPS_PER_BLOCK = 8;

    private boolean inGround;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level,
            ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, level);
        setPos(x, y, z);
    }

    /** An arrow leaving the shooter's eyes (0.1 below them). */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level,
            ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, owner.getX(), owner.getEyePosition().y - 0.1, owner.getZ(), level, pickupItemStack, firedFromWeapon);
        setOwner(owner);
    }

    /** The item a player gets back when picking the arrow up, if it was made without one. */
    protected abstract ItemStack getDefaultPickupItem();

    public boolean isInGround() {
        return inGround;
    }

    /** The arrow meets a block: it stops there and stays stuck. */
    protected void onHitBlock(BlockHitResult result) {
        inGround = true;
        setPos(result.getLocation().x, result.getLocation().y, result.getLocation().z);
        setDeltaMovement(Vec3.ZERO);
    }

    /** Flies one tick's motion, stopping at the first solid block on the way. */
    @Override
    public void tick() {
        super.tick();
        if (inGround || isRemoved()) {
            return;
        }
        Vec3 from = position();
        Vec3 motion = getDeltaMovement();
        int steps = Math.max(1, (int) Math.ceil(motion.length() * STEPS_PER_BLOCK));
        BlockPos last = BlockPos.containing(from.x, from.y, from.z);
        for (int i = 1; i <= steps; i++) {
            Vec3 at = from.add(motion.scale((double) i / steps));
            BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
            if (!pos.equals(last)) {
                BlockState state = level().getBlockState(pos);
                if (!state.getCollisionShape(level(), pos).isEmpty()) {
                    onHitBlock(new BlockHitResult(at, enteredFace(last, pos), pos, false));
                    return;
                }
                last = pos;
            }
        }
        setPos(from.x + motion.x, from.y + motion.y, from.z + motion.z);
        setDeltaMovement(isNoGravity() ? motion : motion.add(0.0, -GRAVITY, 0.0));
    }

    /** The face of {@code into} that the flight crossed coming from {@code from}. */
    private static Direction enteredFace(BlockPos from, BlockPos into) {
        int dx = from.getX() - into.getX();
        int dy = from.getY() - into.getY();
        int dz = from.getZ() - into.getZ();
        if (dy != 0 && Math.abs(dy) >= Math.abs(dx) && Math.abs(dy) >= Math.abs(dz)) {
            return dy > 0 ? Direction.UP : Direction.DOWN;
        }
        if (Math.abs(dx) >= Math.abs(dz)) {
            return dx > 0 ? Direction.EAST : Direction.WEST;
        }
        return dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }
}

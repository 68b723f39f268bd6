/*
 * An arrow that, on a server-side block hit, tries to put a torch in the cell just outside the
 * struck face and removes itself when that works. onHitBlock runs the normal arrow handling first
 * and then calls tryPlaceTorch. That method returns false for the bottom face, a cell that is not
 * replaceable or holds fluid, or a torch that could not stay there. In those cases the entity
 * stays as an ordinary arrow.
 */
package com.obbelor.mgcollection.entity;

import com.obbelor.mgcollection.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * たいまつの矢: ブロックに当たると、たいまつ (側面なら壁掛けたいまつ) を設置して消える。
 * <p>
 * 設置先は「当たった面の外側」のマス。下面 (DOWN 面) に当たったときや置けないときは
 * 何も置かず、普通の矢として残る。
 */
public class TorchArrowEntity extends AbstractArrow {

    public TorchArrowEntity(EntityType<? extends TorchArrowEntity> entityType, Level level) {
        super(entityType, level);
    }

    public TorchArrowEntity(Level level, LivingEntity shooter, ItemStack pickupItemStack,
                            @Nullable ItemStack firedFromWeapon) {
        // Used when a shooter fires it; both stacks go to the base arrow class.
        super(ModEntityTypes.TORCH_ARROW.get(), shooter, level, pickupItemStack, firedFromWeapon);
    }

    public TorchArrowEntity(Level level, double x, double y, double z, ItemStack pickupItemStack,
                            @Nullable ItemStack firedFromWeapon) {
        super(ModEntityTypes.TORCH_ARROW.get(), x, y, z, level, pickupItemStack, firedFromWeapon);
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        // The torch arrow item, returned when a player picks up an arrow that did not turn into a
        // torch.
        return new ItemStack(ModItems.TORCH_ARROW.get());
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        // Only the server places blocks; client copies just run the base hit handling.
        if (!level().isClientSide() && tryPlaceTorch(result)) {
            // 設置できたら矢は消える
            discard();
        }
    }

    private boolean tryPlaceTorch(BlockHitResult hit) {
        Level level = level();
        Direction face = hit.getDirection();
        if (face == Direction.DOWN) {
            return false;
        }
        // Example: hitting the north face of a block at (0,64,0) targets (0,64,-1).
        BlockPos pos = hit.getBlockPos().relative(face);
        // A replaceable cell that still holds fluid, such as water, is refused, so a torch never
        // displaces a fluid.
        if (!level.getBlockState(pos).canBeReplaced() || !level.getFluidState(pos).isEmpty()) {
            return false;
        }

        BlockState torch;
        if (face == Direction.UP) {
            torch = Blocks.TORCH.defaultBlockState();
        } else {
            // A wall torch faces away from the block it hangs on, which is the same direction as
            // the struck face.
            torch = Blocks.WALL_TORCH.defaultBlockState()
                    .setValue(WallTorchBlock.FACING, face);
        }
        // Rejects spots where the torch has no support, for example a face that cannot hold one.
        if (!torch.canSurvive(level, pos)) {
            return false;
        }
        level.setBlockAndUpdate(pos, torch);
        // A null player means the sound is sent to every nearby player, the shooter included.
        level.playSound(null, pos, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0f, 0.9f);
        return true;
    }
}

/*
 * Redirects right-clicks on signs and item frames to the block they are attached to, so a sign or
 * frame on a chest-like block opens that block's menu. Each handler steps aside when the player
 * sneaks or `MGSettings.isOnEither` says CLICK_THROUGH is off. Otherwise it works out the
 * supporting block: `signSupport` for each sign shape, and the block behind the frame for item
 * frames. It then calls `redirect`, which cancels the interaction only when that block offers a
 * menu and opens it on the server for the main-hand event.
 */
package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CeilingHangingSignBlock;
import net.minecraft.world.level.block.SignBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.WallHangingSignBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/** Right-click a sign or item frame to open the container it is attached to. */
@EventBusSubscriber(modid = "mgcollection")
public final class ContainerClickThrough {
    private ContainerClickThrough() {
    }

    @SubscribeEvent
    static void onSign(PlayerInteractEvent.RightClickBlock event) {
        MGErrors.guard("ContainerClickThrough.onSign", () -> {
            Player player = event.getEntity();
            // Sneaking skips the redirect, so the sign or frame gets its normal interaction.
            if (player.isShiftKeyDown() || !MGSettings.isOnEither(player, MGSettings.CLICK_THROUGH)) {
                return;
            }
            Level level = event.getLevel();
            BlockState state = level.getBlockState(event.getPos());
            if (!(state.getBlock() instanceof SignBlock)) {
                return;
            }
            // `signSupport` returns null for sign blocks of a kind it doesn't handle, and then
            // nothing is redirected.
            BlockPos support = signSupport(level, state, event.getPos());
            if (support != null
                    && redirect(player, level, support, event.getFace(), event.getHand() == InteractionHand.MAIN_HAND)) {
                event.setCanceled(true);
            }
        });
    }

    @SubscribeEvent
    static void onItemFrame(PlayerInteractEvent.EntityInteract event) {
        MGErrors.guard("ContainerClickThrough.onItemFrame", () -> {
            Player player = event.getEntity();
            if (player.isShiftKeyDown() || !MGSettings.isOnEither(player, MGSettings.CLICK_THROUGH)) {
                return;
            }
            Entity target = event.getTarget();
            if (!(target instanceof ItemFrame frame)) {
                return;
            }
            // A frame hangs on the block behind its face: a frame facing north has its support one
            // block south.
            BlockPos support = frame.getPos().relative(frame.getDirection().getOpposite());
            if (redirect(player, event.getLevel(), support, frame.getDirection(),
                    event.getHand() == InteractionHand.MAIN_HAND)) {
                event.setCanceled(true);
            }
        });
    }

    /** The block the sign is attached to, or null. */
    private static BlockPos signSupport(Level level, BlockState state, BlockPos pos) {
        // A wall sign facing north is fixed to the block to its south.
        if (state.getBlock() instanceof WallSignBlock) {
            Direction facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
            return pos.relative(facing.getOpposite());
        }
        if (state.getBlock() instanceof WallHangingSignBlock) {
            // A wall hanging sign hangs from a block at one of its sides across its facing; the side
            // holding a container is taken.
            Direction side = state.getValue(BlockStateProperties.HORIZONTAL_FACING).getClockWise();
            // If the clockwise side has no menu, the opposite side is returned without a check,
            // and `redirect` decides whether it has a menu.
            BlockPos one = pos.relative(side);
            return level.getBlockState(one).getMenuProvider(level, one) != null ? one : pos.relative(side.getOpposite());
        }
        if (state.getBlock() instanceof StandingSignBlock) {
            // A standing sign rests on the block below it, and a ceiling hanging sign hangs from
            // the block above.
            return pos.below();
        }
        if (state.getBlock() instanceof CeilingHangingSignBlock) {
            return pos.above();
        }
        // Other `SignBlock` kinds get no support block, and the click is left alone.
        return null;
    }

    /** Open the container at the support block; false when it has no menu. */
    private static boolean redirect(Player player, Level level, BlockPos support, Direction face, boolean mainHand) {
        BlockState state = level.getBlockState(support);
        if (state.getMenuProvider(level, support) == null) {
            return false;
        }
        // The off-hand event is cancelled as well but opens nothing, so a single click opens the
        // menu at most once, through the main hand.
        if (!mainHand) {
            return true;
        }
        // On the client the event is only cancelled; the menu is opened by the server side of the
        // same click.
        if (!level.isClientSide()) {
            // A hit at the centre of the support block, on the clicked face, stands in for the
            // player using that block with an empty hand.
            BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(support), face, support, false);
            state.useWithoutItem(level, player, hit);
        }
        return true;
    }
}

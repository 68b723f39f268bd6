package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.feature.EdgePlace;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;

import org.jspecify.annotations.Nullable;

/**
 * Edge placement on the client: while a block item is held in the main hand, the use click on a
 * block is retargeted to the face {@link EdgePlace} picks, and the block that would be placed can be
 * previewed as an outline.
 *
 * <p>Only the client's hit result is rewritten; a retarget is offered only when the placement
 * context would place at the neighbouring cell and the resulting state could survive there.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientEdgePlace {
    /** Translucent outline colour of the preview. */
    private static final int PREVIEW = 0xAAFFC98F;

    private ClientEdgePlace() {
    }

    /** Redirect the right click before vanilla reads the hit result. */
    @SubscribeEvent
    static void onUseKey(InputEvent.InteractionKeyMappingTriggered event) {
        MGErrors.guard("ClientEdgePlace.onUseKey", () -> {
            // Only a main-hand use press is retargeted; attacks and off-hand uses are left alone.
            if (!event.isUseItem() || event.getHand() != InteractionHand.MAIN_HAND) {
                return;
            }
            var minecraft = Minecraft.getInstance();
            if (minecraft.hitResult instanceof BlockHitResult hit) {
                BlockHitResult moved = redirect(minecraft, hit);
                if (moved != null) {
                    // The event fires before vanilla reads hitResult, so the swapped result is the
                    // one the use uses.
                    minecraft.hitResult = moved;
                }
            }
        });
    }

    /** Redraws the preview every client tick. */
    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        MGErrors.guard("ClientEdgePlace.onClientTick", ClientEdgePlace::preview);
    }

    /** Outlines the edges of the block that a redirected click would place. */
    private static void preview() {
        var minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.gui.screen() != null
                || !ClientSettings.isOn(MGSettings.EDGE_PLACE_PREVIEW)) {
            return;
        }
        if (!(minecraft.hitResult instanceof BlockHitResult hit)) {
            return;
        }
        // Same check as the use click, so the outline shows what the click would do.
        BlockHitResult moved = redirect(minecraft, hit);
        if (moved == null) {
            return;
        }
        // The outline is drawn at the neighbouring cell across the chosen face, not at the clicked
        // block.
        BlockPos target = moved.getBlockPos().relative(moved.getDirection());
        VoxelShape shape = shapeAt(minecraft, moved, target);
        // Per-tick gizmos last only for this tick, which is why the outline is rebuilt on every
        // tick.
        try (Gizmos.TemporaryCollection ignored = minecraft.collectPerTickGizmos()) {
            shape.forAllEdges((x1, y1, z1, x2, y2, z2) -> Gizmos.line(
                    new Vec3(target.getX() + x1, target.getY() + y1, target.getZ() + z1),
                    new Vec3(target.getX() + x2, target.getY() + y2, target.getZ() + z2),
                    PREVIEW, 2.0f));
        }
    }

    /** The held block's own shape at the target cell, or a full cube when there is none. */
    private static VoxelShape shapeAt(Minecraft minecraft, BlockHitResult moved, BlockPos target) {
        LocalPlayer player = minecraft.player;
        Level level = minecraft.level;
        if (player == null || level == null
                || !(player.getMainHandItem().getItem() instanceof BlockItem blockItem)) {
            return Shapes.block();
        }
        // This uses the same context shape as redirect, so the previewed state matches what
        // placement would choose.
        BlockState state = blockItem.getBlock().getStateForPlacement(
                new BlockPlaceContext(player, InteractionHand.MAIN_HAND, player.getMainHandItem(), moved));
        if (state == null) {
            return Shapes.block();
        }
        // The shape is local to the cell, which is why preview offsets its edges by the target
        // position.
        VoxelShape shape = state.getShape(level, target);
        // An empty shape falls back to the full cube outline.
        return shape.isEmpty() ? Shapes.block() : shape;
    }

    /** The retargeted hit result, or {@code null} when the normal one stands. */
    private static @Nullable BlockHitResult redirect(Minecraft minecraft, BlockHitResult hit) {
        LocalPlayer player = minecraft.player;
        Level level = minecraft.level;
        if (player == null || level == null || !ClientSettings.isOn(MGSettings.EDGE_PLACE)
                || hit.getType() != HitResult.Type.BLOCK) {
            return null;
        }
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof BlockItem blockItem)) {
            return null;
        }
        BlockPos pos = hit.getBlockPos();
        // Sneak state, facing and pitch are passed so EdgePlace can decide; null means it keeps
        // the original face.
        Direction forward = EdgePlace.redirectTo(hit.getDirection(), hit.getLocation(), pos,
                player.getDirection(), player.getXRot(), player.isShiftKeyDown());
        if (forward == null) {
            return null;
        }
        // A hit on the chosen face of the same block.
        BlockHitResult moved = new BlockHitResult(EdgePlace.faceHit(pos, forward), forward, pos, false);
        // The placement must land on the neighbouring cell and be allowed there.
        BlockPlaceContext context = new BlockPlaceContext(player, InteractionHand.MAIN_HAND, stack, moved);
        BlockPos target = pos.relative(forward);
        // Replaceable blocks such as grass make the context place at the clicked cell itself; that
        // case is rejected so a retarget never moves placement somewhere unexpected.
        if (!context.getClickedPos().equals(target) || !context.canPlace()) {
            return null;
        }
        BlockState state = blockItem.getBlock().getStateForPlacement(context);
        // The resulting state must also be able to survive at the target.
        return state != null && state.canSurvive(level, target) ? moved : null;
    }
}

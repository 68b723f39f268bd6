/*
 * Implements both capture items in one class, switched by the full flag set at construction: the
 * empty item acts in interactLivingEntity and the full one acts in useOn, while each method
 * returns PASS for the other variant. Server-side work runs inside MGErrors.guard, which writes
 * its outcome into a one-element array that the method returns afterwards. MobCapture does the
 * checking, storing, placing and reading of the mob. Its stored data also drives the full item's
 * name and tooltip.
 */
package com.obbelor.mgcollection.item;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.feature.CapturedMob;
import com.obbelor.mgcollection.feature.MobCapture;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Mob Capture (empty) and Mob Capture - Full. One class, two items: the empty one grabs a mob in
 * {@link #interactLivingEntity}; the full one releases it onto the clicked block's face in {@link #useOn}.
 */
public class MobCaptureItem extends Item {

    /** {@code true} for Mob Capture - Full. */
    private final boolean full;

    /**
     * ModItems passes false here for the empty item and true for the full one.
     */
    public MobCaptureItem(Properties properties, boolean full) {
        super(properties);
        this.full = full;
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (full) {
            return InteractionResult.PASS;
        }
        if (!(target instanceof Mob mob)) {
            return InteractionResult.PASS;
        }
        // On the client nothing is captured, and SUCCESS is returned while the server does the
        // actual work.
        if (!(player.level() instanceof ServerLevel level)) {
            return InteractionResult.SUCCESS;
        }

        // Stays PASS if the guarded block fails before setting a result.
        InteractionResult[] result = {InteractionResult.PASS};
        MGErrors.guard("MobCaptureItem.capture", () -> {
            // A refusal message from MobCapture.refuse ends the attempt with FAIL before capture
            // is called; otherwise capture runs and the result becomes SUCCESS.
            Optional<Component> refused = MobCapture.refuse(mob);
            if (refused.isPresent()) {
                tell(player, refused.get());
                result[0] = InteractionResult.FAIL;
                return;
            }
            MobCapture.capture(level, player, stack, mob);
            result[0] = InteractionResult.SUCCESS;
        });
        return result[0];
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        if (!full) {
            return InteractionResult.PASS;
        }

        Level level = context.getLevel();
        Player player = context.getPlayer();
        if (player == null) {
            return InteractionResult.PASS;
        }
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.SUCCESS;
        }

        InteractionResult[] result = {InteractionResult.PASS};
        MGErrors.guard("MobCaptureItem.release", () -> {
            BlockPos clicked = context.getClickedPos();
            Direction face = context.getClickedFace();
            // placeAt chooses the release position from the clicked block and its neighbour on the
            // clicked face.
            BlockPos target = MobCapture.placeAt(level, clicked, clicked.relative(face));

            // Worked case: clicking the top of the block at (0,64,0) with target (0,65,0) gives
            // movedUp true; if target comes back as (0,64,0), movedUp is false.
            boolean movedUp = !target.equals(clicked) && face == Direction.UP;
            boolean done = MobCapture.release(serverLevel, player, context.getItemInHand(), target, movedUp);
            // A false return from release means no mob was placed, so the player sees the no_room
            // message and the use fails.
            if (!done) {
                tell(player, Component.translatable("message.mgcollection.capture.no_room"));
            }
            result[0] = done ? InteractionResult.SUCCESS : InteractionResult.FAIL;
        });
        return result[0];
    }

    /** Sent to the action bar rather than chat. */
    private static void tell(Player player, Component message) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendSystemMessage(message, true);
        }
    }

    @Override
    public Component getName(ItemStack stack) {
        if (!full) {
            return super.getName(stack);
        }
        // A full item whose stack has no readable stored type is named with the unknown key
        // instead of the entity's description.
        Optional<EntityType<?>> type = MobCapture.storedType(stack);
        if (type.isEmpty()) {
            return Component.translatable("item.mgcollection.mob_capture_full.unknown");
        }
        return Component.translatable("item.mgcollection.mob_capture_full.named", type.get().getDescription());
    }

    @Override
    public Optional<TooltipComponent> getTooltipImage(ItemStack stack) {
        // Only the full one carries a mob to show.
        if (!full) {
            return Optional.empty();
        }
        // An empty Optional from stored gives no tooltip image; otherwise the stored data is
        // wrapped in CapturedMob.
        return MobCapture.stored(stack).map(CapturedMob::new);
    }
}

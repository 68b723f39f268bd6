// Stand-in for NeoForge's PlayerInteractEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.ICancellableEvent;
import org.jspecify.annotations.Nullable;

/**
 * A player using a hand on something. A canceled event stops the vanilla use; the game then
 * answers the click with {@link #getCancellationResult()}.
 */
public abstract class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    protected PlayerInteractEvent(Player player, InteractionHand hand) {
        super(player);
        this.hand = hand;
    }

    public InteractionHand getHand() {
        return hand;
    }

    /** The stack in the used hand. */
    public ItemStack getItemStack() {
        return getEntity().getItemInHand(hand);
    }

    public Level getLevel() {
        return getEntity().level();
    }

    /** What the game answers with when the event is canceled (PASS unless set). */
    public InteractionResult getCancellationResult() {
        return cancellationResult;
    }

    public void setCancellationResult(InteractionResult result) {
        this.cancellationResult = result;
    }

    /** A right click on a block, posted before the block or the held item is used. */
    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        private final BlockPos pos;
        private final @Nullable Direction face;

        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, @Nullable Direction face) {
            super(player, hand);
            this.pos = pos;
            this.face = face;
        }

        public BlockPos getPos() {
            return pos;
        }

        /** The clicked side of the block. */
        public @Nullable Direction getFace() {
            return face;
        }
    }

    /**
     * A left click on a block, posted when the player starts hitting it ({@code START}), stops
     * ({@code STOP}) or gives up ({@code ABORT}); canceling keeps the block from being hit or broken.
     */
    public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        private final BlockPos pos;
        private final @Nullable Direction face;
        private final Action action;

        public LeftClickBlock(Player player, BlockPos pos, @Nullable Direction face, Action action) {
            super(player, InteractionHand.MAIN_HAND);
            this.pos = pos;
            this.face = face;
            this.action = action;
        }

        public BlockPos getPos() {
            return pos;
        }

        public @Nullable Direction getFace() {
            return face;
        }

        public Action getAction() {
            return action;
        }

        public enum Action {
            START, STOP, ABORT
        }
    }

    /** A right click with an empty hand at nothing (air); posted on the client only. */
    public static class RightClickEmpty extends PlayerInteractEvent {
        public RightClickEmpty(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }

    /** A right click with an item, not aimed at a block or entity. */
    public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand);
        }
    }

    /** A right click on an entity. */
    public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand);
            this.target = target;
        }

        public Entity getTarget() {
            return target;
        }
    }
}

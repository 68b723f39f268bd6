// Stand-in for NeoForge's InputEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Raw input from the player, posted before the game acts on it. */
public abstract class InputEvent extends Event {
    protected InputEvent() {
    }

    /** The mouse wheel turned outside screens; cancelling keeps the hotbar from scrolling. */
    public static final class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaY;

        public MouseScrollingEvent(double scrollDeltaY) {
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaY() {
            return scrollDeltaY;
        }
    }

    /** A key went down (action 1), up (0) or repeats (2), outside screens. */
    public static final class Key extends InputEvent {
        private final int key;
        private final int action;

        public Key(int key, int action) {
            this.key = key;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        public int getAction() {
            return action;
        }
    }

    /** The attack or use mapping fired; the game acts on {@code hitResult} next. */
    public static final class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final InteractionHand hand;
        private final boolean useItem;

        public InteractionKeyMappingTriggered(boolean useItem, InteractionHand hand) {
            this.useItem = useItem;
            this.hand = hand;
        }

        public boolean isUseItem() {
            return useItem;
        }

        public InteractionHand getHand() {
            return hand;
        }
    }
}

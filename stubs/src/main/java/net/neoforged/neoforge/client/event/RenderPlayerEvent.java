// Stand-in for NeoForge's RenderPlayerEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted around drawing a player, with the render state that will be drawn (changes to it show). */
public abstract class RenderPlayerEvent<S extends AvatarRenderState> extends Event {
    private final S renderState;

    protected RenderPlayerEvent(S renderState) {
        this.renderState = renderState;
    }

    public S getRenderState() {
        return renderState;
    }

    /** Before the player is drawn; cancelling skips drawing it. */
    public static class Pre<S extends AvatarRenderState> extends RenderPlayerEvent<S> implements ICancellableEvent {
        public Pre(S renderState) {
            super(renderState);
        }
    }

    /** After the player is drawn. */
    public static class Post<S extends AvatarRenderState> extends RenderPlayerEvent<S> {
        public Post(S renderState) {
            super(renderState);
        }
    }
}

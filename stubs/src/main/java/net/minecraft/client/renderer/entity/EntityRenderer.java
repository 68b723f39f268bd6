// Stand-in for Minecraft's EntityRenderer: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

/** Turns an entity into a render state each frame; drawing the state is a no-op here. */
public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    /** A blank state of this renderer's kind. */
    public abstract S createRenderState();

    /** A state filled from the entity as it is at {@code partialTick}. */
    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.id = entity.getId();
        state.shadowPieces.add(new EntityRenderState.ShadowPiece(0.0, 0.0, 0.0, entity.getBbWidth() / 2.0f));
    }
}

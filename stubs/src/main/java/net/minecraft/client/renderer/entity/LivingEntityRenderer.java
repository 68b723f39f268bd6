// Stand-in for Minecraft's LivingEntityRenderer: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;

/** Renders a living entity: its state carries the box and eye height. */
public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState>
        extends EntityRenderer<T, S> {
    @Override
    public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.scale = 1.0f;
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        state.eyeHeight = (float) (entity.getEyePosition().y - entity.getY());
    }
}

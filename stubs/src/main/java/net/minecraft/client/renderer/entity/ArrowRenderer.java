// Stand-in for Minecraft's ArrowRenderer: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.ArrowRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;

/** Renders an arrow: its state carries the arrow's turn, the texture comes from the subclass. */
public abstract class ArrowRenderer<T extends AbstractArrow, S extends ArrowRenderState> extends EntityRenderer<T, S> {
    protected ArrowRenderer(EntityRendererProvider.Context context) {
    }

    @Override
    public void extractRenderState(T arrow, S state, float partialTick) {
        super.extractRenderState(arrow, state, partialTick);
        state.xRot = arrow.getXRot();
        state.yRot = arrow.getYRot();
    }

    /** The texture the arrow is drawn with. */
    protected abstract Identifier getTextureLocation(S state);
}

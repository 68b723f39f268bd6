package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.entity.TorchArrowEntity;

import net.minecraft.client.renderer.entity.ArrowRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.ArrowRenderState;
import net.minecraft.resources.Identifier;

/**
 * Draws the torch arrow in flight and while it sticks in a block. It has no texture of its own and
 * uses the vanilla arrow's.
 */
public class TorchArrowRenderer extends ArrowRenderer<TorchArrowEntity, ArrowRenderState> {
    private static final Identifier TEXTURE =
            Identifier.withDefaultNamespace("textures/entity/projectiles/arrow.png");

    public TorchArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ArrowRenderState createRenderState() {
        return new ArrowRenderState();
    }

    @Override
    protected Identifier getTextureLocation(ArrowRenderState state) {
        return TEXTURE;
    }
}

/*
 * Registers, on the client only, the renderer that draws the torch arrow entity, through the
 * annotated static handler for the renderer registration event.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.entity.ModEntityTypes;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Client-only wiring: entity renderers.
 */
@Mod(value = "mgcollection", dist = Dist.CLIENT)
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public class MGCollectionClient {

    @SubscribeEvent
    static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // TorchArrowRenderer's constructor serves as the factory, which is called with the
        // renderer context.
        event.registerEntityRenderer(ModEntityTypes.TORCH_ARROW.get(), TorchArrowRenderer::new);
    }
}

package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.feature.CapturedMob;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;

/** Registers the renderer for {@code CapturedMob}. Must run on the client. */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientCaptureTooltip {

    private ClientCaptureTooltip() {
    }

    @SubscribeEvent
    static void registerFactory(RegisterClientTooltipComponentFactoriesEvent event) {
        // Each CapturedMob tooltip element gets a new preview instance wrapping its data.
        event.register(CapturedMob.class, ClientCapturedPreview::new);
    }

    // Drop the cached preview entity, which was built in the old level
    @SubscribeEvent
    static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // The preview cache is static, so it outlives any single tooltip.
        ClientCapturedPreview.forget();
    }
}

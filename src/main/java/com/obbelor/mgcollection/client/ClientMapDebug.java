/*
 * Registers the client command /mgmap. It sends each line from ClientMinimap.debug() to the
 * command's source as its own chat message, with the loop guarded under the label
 * "ClientMapDebug.run".
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/**
 * {@code /mgmap} prints the minimap's debug lines to chat.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientMapDebug {

    private ClientMapDebug() {}

    @SubscribeEvent
    static void register(RegisterClientCommandsEvent event) {
        event.getDispatcher()
                .register(Commands.literal("mgmap").executes(context -> {
                    MGErrors.guard("ClientMapDebug.run", () -> {
                        for (String line : ClientMinimap.debug()) {
                            context.getSource().sendSuccess(() -> Component.literal(line), false);
                        }
                    });
                    // Returns 1 however many lines were sent, so the command reports success even
                    // when debug() gives none.
                    return 1;
                }));
    }
}

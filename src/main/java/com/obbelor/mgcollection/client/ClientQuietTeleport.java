package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;

/**
 * Silences the system-chat confirmation of single-target teleports.
 *
 * <p>Matching is by the vanilla translation key, not by text, so it survives locale changes and
 * does not eat a chat line that merely reads the same. Every single-target teleport confirmation is
 * hidden, whoever caused it.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientQuietTeleport {
    private ClientQuietTeleport() {}

    /** The vanilla teleport-success keys for a single teleported entity. */
    private static final Set<String> QUIET = Set.of(
            "commands.teleport.success.location.single",
            "commands.teleport.success.entity.single");

    @SubscribeEvent
    static void onSystemChat(ClientChatReceivedEvent.System event) {
        MGErrors.guard("ClientQuietTeleport.onSystemChat", () -> {
            if (isQuiet(event.getMessage())) {
                event.setCanceled(true);
            }
        });
    }

    /** Whether the message is one of the quieted translatable confirmations. */
    private static boolean isQuiet(Component message) {
        // Only the top-level contents are checked; a teleport key nested inside another message is
        // not hidden.
        return message.getContents() instanceof TranslatableContents contents
                && QUIET.contains(contents.getKey());
    }
}

// Stand-in for NeoForge's ClientPacketDistributor: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.client.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.jspecify.annotations.Nullable;

/**
 * Sends payloads from the client to the server. Each payload is written with its registered codec
 * and read back ({@link NetworkRegistry#transmit}); the copy goes to the server connection the
 * launcher set, and is dropped while none is set.
 */
public final class ClientPacketDistributor {
    private static volatile @Nullable ServerConnection connection;

    private ClientPacketDistributor() {
    }

    /** Takes a received payload to the server, from the client's player. */
    @FunctionalInterface
    public interface ServerConnection {
        void deliver(CustomPacketPayload payload);
    }

    /** Where server-bound payloads go from now on; null drops them. */
    public static void setServerConnection(@Nullable ServerConnection serverConnection) {
        connection = serverConnection;
    }

    /** Sends to the server; without a player in a world there is no connection to send on. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            throw new IllegalStateException("Not connected to a server");
        }
        send(player, payload);
        for (CustomPacketPayload more : payloads) {
            send(player, more);
        }
    }

    private static void send(LocalPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = NetworkRegistry.transmit(payload, false, player.registryAccess());
        ServerConnection target = connection;
        if (target != null) {
            target.deliver(received);
        }
    }
}

// Stand-in for NeoForge's PacketDistributor: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.network;

import java.util.List;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.jspecify.annotations.Nullable;

/**
 * Sends payloads from the server to clients. Each payload is written with its registered codec and
 * read back (see {@link NetworkRegistry#transmit}); the copy goes to the client connection the
 * launcher set, and is dropped while none is set.
 */
public final class PacketDistributor {
    private static volatile @Nullable ClientConnection connection;

    private PacketDistributor() {
    }

    /** Takes a received payload to the client of {@code player}. */
    @FunctionalInterface
    public interface ClientConnection {
        void deliver(ServerPlayer player, CustomPacketPayload payload);
    }

    /** Where client-bound payloads go from now on; null drops them. */
    public static void setClientConnection(@Nullable ClientConnection clientConnection) {
        connection = clientConnection;
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        send(player, payload);
        for (CustomPacketPayload more : payloads) {
            send(player, more);
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            throw new IllegalStateException("No server is running");
        }
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
            sendToPlayer(player, payload, payloads);
        }
    }

    private static void send(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload received = NetworkRegistry.transmit(payload, true, player.registryAccess());
        ClientConnection target = connection;
        if (target != null) {
            target.deliver(player, received);
        }
    }
}

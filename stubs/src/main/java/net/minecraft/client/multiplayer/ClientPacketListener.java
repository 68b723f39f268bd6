// Stand-in for Minecraft's ClientPacketListener: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.protocol.Packet;
import org.jspecify.annotations.Nullable;

/**
 * The client's end of the connection: the player list and what goes to the server. The start gives
 * it the link that carries chat lines and vanilla packets to the integrated server.
 */
public class ClientPacketListener {
    private final ServerLink link;
    private final Map<UUID, PlayerInfo> players = new ConcurrentHashMap<>();

    public ClientPacketListener(GameProfile localProfile, ServerLink link) {
        this.link = link;
        players.put(localProfile.id(), new PlayerInfo(localProfile));
    }

    /** Where the client's chat lines and packets are delivered on the server side. */
    public interface ServerLink {
        void chat(String message);

        void packet(Packet<?> packet);
    }

    public @Nullable PlayerInfo getPlayerInfo(UUID id) {
        return players.get(id);
    }

    public void send(Packet<?> packet) {
        link.packet(packet);
    }

    /** Sends a chat line (a leading slash makes it a command on the server). */
    public void sendChat(String message) {
        link.chat(message);
    }
}

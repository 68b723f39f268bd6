package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.network.TeammatePayload;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Shares each online player's position and dimension with the whole server as a
 * teammate list. Runs every second; a player is only included if they have opted in
 * via {@link MGSettings#SHARE_POSITION}. Players whose setting is off still <i>see</i>
 * others' positions, they just aren't broadcast themselves.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class TeammateShare {

    private TeammateShare() {
    }

    private static final int INTERVAL = 20; // ticks

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        // With INTERVAL 20, sends happen at tick counts 0, 20, 40 and so on, once per second at
        // the normal 20 ticks per second.
        if (server.getTickCount() % INTERVAL != 0) return;

        MGErrors.guard("TeammateShare.onServerTick", () -> {
            List<ServerPlayer> players = server.getPlayerList().getPlayers();
            // A lone player still receives the empty list, so a teammate who logged out drops out.
            if (players.isEmpty()) return;

            // Build the sharing roster once.
            List<TeammatePayload.Mate> shared = new ArrayList<>();
            for (ServerPlayer player : players) {
                // Opted-out players are left out of the roster but still receive it in the loop
                // below.
                if (!MGSettings.isOn(player, MGSettings.SHARE_POSITION)) continue;
                shared.add(new TeammatePayload.Mate(
                        player.getGameProfile().name(),
                        player.level().dimension().identifier(),
                        player.getBlockX(), player.getBlockZ()));
            }

            // Send each player the roster MINUS themselves, so they don't see their own name.
            for (ServerPlayer player : players) {
                String self = player.getGameProfile().name();
                List<TeammatePayload.Mate> others = new ArrayList<>(shared.size());
                for (TeammatePayload.Mate mate : shared) {
                    // Entries are matched by profile name, so a player with the same name as
                    // another would see neither entry.
                    if (!mate.name().equals(self)) others.add(mate);
                }
                // Each player gets a list, possibly empty, every interval, so a client learns that
                // a teammate has opted out or gone offline.
                PacketDistributor.sendToPlayer(player, new TeammatePayload(others));
            }
        });
    }
}

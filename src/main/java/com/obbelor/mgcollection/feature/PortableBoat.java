package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Keeps track of one conjured boat per player, by UUID. Shift-right-click it to pick it back up; it is
 * also taken back when it disappears, when its owner walks away from it, or when the owner logs out.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class PortableBoat {
    /** How far the owner may be from the boat before it is taken back by itself. */
    public static final int LEAVE_DISTANCE = 10;
    /**
     * Ticks between sweeps; the tick handler only runs its checks when the server tick count is a
     * multiple of this.
     */
    private static final int CHECK_INTERVAL = 10;

    //non-instantiable
    private PortableBoat() {}

    /**
     * Owner UUID to boat UUID. One entry per player, so remembering a second boat replaces the
     * first without discarding it.
     */
    private static final Map<UUID, UUID> BOATS = new HashMap<>();

    /**
     * Overwrites any earlier entry for this player; the older boat is no longer tracked.
     */
    public static void remember(ServerPlayer player, Entity boat) {
        BOATS.put(player.getUUID(), boat.getUUID());
    }

    /**
     * Null when nothing is remembered or when the boat is not present in the given level, such as
     * when it is in another dimension or unloaded.
     */
    public static @Nullable Entity boatOf(ServerLevel level, ServerPlayer player) {
        UUID id = BOATS.get(player.getUUID());
        return id == null ? null : level.getEntity(id);
    }

    /** Vanish without the pickup sound. */
    public static void clearFor(ServerPlayer player) {
        // As take, so a boat left in another dimension is discarded too.
        take(player, false);
    }

    /** Hand the boat back: discard it and forget it. No item — this one was a conjuration. */
    public static void take(ServerPlayer player, boolean announce) {
        // Removing the entry first means a second call does nothing and plays no sound, which
        // covers a logout that follows a pickup.
        UUID id = BOATS.remove(player.getUUID());
        if (id == null) return;
        if (player.level() instanceof ServerLevel level) {
            // Every level is searched, since the owner may have left the boat in another dimension.
            for (ServerLevel any : level.getServer().getAllLevels()) {
                Entity boat = any.getEntity(id);
                if (boat != null) boat.discard();
            }
            if (announce) {
                level.playSound(null, player.blockPosition(), SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.6F, 1.6F);
            }
        }
    }

    /** Shift-right-click your boat to pick it up. */
    @SubscribeEvent
    static void onInteract(PlayerInteractEvent.EntityInteract event) {
        MGErrors.guard("PortableBoat.onInteract", () -> {
            if (!(event.getEntity() instanceof ServerPlayer player) || !player.isShiftKeyDown()) return;
            if (!(player.level() instanceof ServerLevel level)) return;

            Entity mine = boatOf(level, player);
            // Only the player's own boat counts; shift-clicking another boat falls through to
            // normal handling.
            if (mine == null || mine != event.getTarget()) return;

            // Cancelled for both hands, so the off-hand pass cannot mount or otherwise use the
            // boat either.
            event.setCanceled(true);
            //this fires once per hand — act once
            if (event.getHand() == InteractionHand.MAIN_HAND) take(player, true);
        });
    }

    /**
     * Sweep every ten ticks: the boat is taken back if it is gone, or if the owner is neither riding it nor
     * near it.
     */
    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MGErrors.guard("PortableBoat.onServerTick", () -> {
            MinecraftServer server = event.getServer();
            // Skipping while the map is empty keeps the sweep free for servers where nobody has a
            // boat.
            if (server.getTickCount() % CHECK_INTERVAL != 0 || BOATS.isEmpty()) return;

            // Only online players are swept; a logged-out owner's entry is cleared in onLoggedOut
            // instead.
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                UUID id = BOATS.get(player.getUUID());
                if (id == null || !(player.level() instanceof ServerLevel level)) continue;

                Entity boat = level.getEntity(id);
                if (boat == null) {
                    //broken or not loaded — forget it
                    take(player, false);
                } else if (player.getVehicle() != boat && !player.blockPosition().closerThan(boat.blockPosition(), LEAVE_DISTANCE)) {
                    // Both conditions must hold: a rider may drift far away, and a nearby player
                    // who is not riding keeps the boat. closerThan is strict, so a distance of
                    // exactly 10 blocks already counts as away.
                    take(player, false);
                }
            }
        });
    }

    /** A conjured boat doesn't outlast its owner's session. */
    @SubscribeEvent
    static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        MGErrors.guard("PortableBoat.onLoggedOut", () -> {
            if (event.getEntity() instanceof ServerPlayer player) take(player, false);
        });
    }
}

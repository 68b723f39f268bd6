package com.obbelor.mgcollection.feature.grave;

import com.obbelor.mgcollection.network.GraveWaypointPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Sends grave waypoint additions and removals to the grave's owner via
 * {@link GraveWaypointPayload}.
 */
public final class GraveWaypoints {

    private GraveWaypoints() {
    }

    /** Share a grave waypoint with the owner. */
    public static void add(ServerPlayer owner, BlockPos pos) {
        send(owner, true, pos);
    }

    /** Instruct the owner's client to remove its grave waypoint. */
    public static void remove(ServerPlayer owner, BlockPos pos) {
        send(owner, false, pos);
    }

    private static void send(ServerPlayer owner, boolean add, BlockPos pos) {
        // The dimension is taken from the owner's current level, so the grave must be in the
        // dimension the owner is in when this is called.
        PacketDistributor.sendToPlayer(owner, new GraveWaypointPayload(
                add, owner.level().dimension().identifier(), pos));
    }
}

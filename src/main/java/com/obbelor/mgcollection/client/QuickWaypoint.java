package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.map.ClientMap;
import com.obbelor.mgcollection.map.Waypoints;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;

import org.jspecify.annotations.Nullable;

/** The quick waypoint bind: drop a waypoint where you stand without opening the map or editing anything. */
public final class QuickWaypoint {
    public static final String QUICK_NAME = "Q";

    private QuickWaypoint() {}

    /** Drops a waypoint named {@code name} at the player's position in the quick group; null without a player or level, or when the spot already holds a point. */
    public static Waypoints.@Nullable Point create(String name) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null) return null;
        BlockPos pos = player.blockPosition();

        // Quick waypoints all share the group named by QUICK_NAME. It is added before the point so
        // the point's group exists.
        ClientMap.waypoints().addGroup(QUICK_NAME);
        Waypoints.Point waypoint = new Waypoints.Point(name, minecraft.level.dimension().identifier(),
                pos, nextColor(), QUICK_NAME);
        if (!ClientMap.waypoints().add(waypoint)) return null;
        // Saved at once, so a crash does not lose the new waypoint.
        ClientMap.waypoints().save();
        return waypoint;
    }

    /** Rotates through the palette so back-to-back quick waypoints aren't the same colour. */
    private static int nextColor() {
        // The index comes from the total count of waypoints, not only quick ones. Deleting
        // waypoints can therefore repeat a colour.
        int used = ClientMap.waypoints().all().size();
        return WaypointEditScreen.COLORS[used % WaypointEditScreen.COLORS.length];
    }
}

package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.map.ClientMap;
import com.obbelor.mgcollection.map.Waypoints;
import com.obbelor.mgcollection.network.GraveWaypointPayload;
import com.obbelor.mgcollection.network.GroupSharedPayload;
import com.obbelor.mgcollection.network.ShareGroupPayload;
import com.obbelor.mgcollection.network.WaypointAddPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/** Client-side handling of waypoints received from the server: shared groups, discoveries and
 *  grave markers. */
public final class ClientGraveWaypoints {
    /**
     * Fixed grey used for every grave waypoint.
     */
    private static final int COLOR = 0xA0A6AE;
    private ClientGraveWaypoints() {}

    /** Receives a teammate's named group and adds any points not already on the map. */
    public static void accept(final GroupSharedPayload payload) {
        final Waypoints wp = ClientMap.waypoints();
        // Group name built from the shared group's name and its sender.
        final String id = Component.translatable("message.mgcollection.share.group.name",
                payload.group(), payload.from()).getString();
        // The group is created even when every point turns out to be known already.
        wp.addGroup(id);
        int imported = 0;
        for (final ShareGroupPayload.Shared shared : payload.points()) {
            final Waypoints.Point p = new Waypoints.Point(shared.name(), shared.dimension(), shared.pos(),
                    shared.color(), id);
            // Skip points already on the map, matched by position, dimension and name.
            boolean known = false;
            for (final Waypoints.Point mine : wp.all()) {
                // A point counts as a duplicate only when position, dimension and name all match;
                // color and group are ignored.
                if (mine.pos().equals(p.pos()) && mine.dimension().equals(p.dimension())
                        && mine.name().equals(p.name())) { known = true; break; }
            }
            // Only points that add accepts are counted in the imported total shown in the message.
            if (!known && wp.add(p)) imported++;
        }
        // Saved once after the loop, not once per point.
        wp.save();
        final LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) player.sendSystemMessage(Component.translatable(
                "message.mgcollection.share.group.got", payload.from(), id, imported));
    }

    /** Adds one shared discovery: its name, dimension, place, and color travel in the payload. */
    public static void add(final WaypointAddPayload payload) {
        final Waypoints wp = ClientMap.waypoints();
        // Names are resolved on this client, so each player sees the discovery in their own
        // language.
        final String name = translate(payload.name());
        // The "discovery" group id maps to the localized discoveries group.
        final String group = payload.group().equals("discovery")
                ? Component.translatable("message.mgcollection.discovery.group").getString()
                : payload.group();
        for (final Waypoints.Point mine : wp.all()) {
            if (mine.pos().equals(payload.pos()) && mine.dimension().equals(payload.dimension())
                    && mine.name().equals(name)) { return; }
        }
        wp.addGroup(group);
        wp.add(new Waypoints.Point(name, payload.dimension(), payload.pos(),
                payload.color(), group));
        wp.save();
    }

    /** Resolves a translation key on this client, falling back to the key's last segment. */
    private static String translate(final String key) {
        final String resolved = Component.translatable(key).getString();
        // When the key has no translation, getString gives the key back, which is the signal to
        // fall back.
        if (!resolved.equals(key)) return resolved;
        final int dot = key.lastIndexOf('.');
        // For example "a.b.cave" becomes "cave"; a key with no dot is used as it stands.
        return dot < 0 ? key : key.substring(dot + 1);
    }

    /** Adds or removes the grave waypoint described by the payload. */
    public static void apply(final GraveWaypointPayload payload) {
        final Waypoints wp = ClientMap.waypoints();
        // Grave points are named by a localized label, so removal matches only points made in the
        // same language.
        final String tag = Component.translatable("message.mgcollection.grave.waypoint").getString();
        final String title = Component.translatable("message.mgcollection.grave.group").getString();
        wp.addGroup(title);
        final Waypoints.Point pt = new Waypoints.Point(tag, payload.dimension(),
                payload.pos(), COLOR, title);
        if (payload.add()) {
            // Adds are not checked for duplicates here, unlike removes, which take out only the
            // first match.
            wp.add(pt);
        } else {
            // Remove a point matching the position AND the grave name, so an unrelated point that
            // happens to sit on the same block is left alone.
            for (final Waypoints.Point have : wp.all()) {
                if (have.pos().equals(payload.pos()) && have.dimension().equals(payload.dimension())
                        && have.name().equals(tag)) { wp.remove(have); break; }
            }
        }
        wp.save();
    }
}

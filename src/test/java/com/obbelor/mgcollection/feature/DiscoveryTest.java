/*
 * Checks discovery: while the setting is on and the player stands inside a structure's bounding
 * box, the player gets one chat line and the client map gains one waypoint in a discovery group.
 * Structures are placed with EchoLocatorTest.place, and messages are gathered over 21 ticks at a
 * time. Entering the same structure again sends nothing new, and being only in the structure's
 * chunk, or having DISCOVERY at 0, sends nothing.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.map.ClientMap;
import com.obbelor.mgcollection.map.Waypoints;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.junit.jupiter.api.Test;

class DiscoveryTest {
    /**
     * Remembers the message count, runs the ticks and returns only the messages that arrived in
     * between, as plain strings.
     */
    private static List<String> messagesDuring(ServerPlayer player, int ticks) {
        int before = player.getReceivedMessages().size();
        Game.tick(ticks);
        List<Component> all = player.getReceivedMessages();
        return all.subList(before, all.size()).stream().map(Component::getString).toList();
    }

    /**
     * Filters the client map's waypoints by an exact position and the structure's name string.
     */
    private static List<Waypoints.Point> iglooPoints(BlockPos at) {
        return ClientMap.waypoints().all().stream().filter(p -> p.pos().equals(at) && p.name().equals("イグルー")).toList();
    }

    @Test
    void j37EnteringAStructureMarksItOnce() {
        ServerPlayer player = Game.reset(3000, 64, 1200);
        Game.floor(3000, 64, 1200, 1);
        // The box spans x 2990..3010, y 60..70 and z 1190..1210, so the player at (3000, 64, 1200)
        // is inside it from the start.
        EchoLocatorTest.place(Game.level(), "igloo", new BoundingBox(2990, 60, 1190, 3010, 70, 1210));
        assertEquals(List.of("見つけました: イグルー（目印を付けました）"), messagesDuring(player, 21));
        List<Waypoints.Point> points = iglooPoints(new BlockPos(3000, 64, 1200));
        assertEquals(1, points.size());
        assertEquals("発見", points.get(0).group());
        // A second 21 ticks inside the same structure brings no new line, so it is marked only
        // once.
        assertEquals(List.of(), messagesDuring(player, 21));
    }

    @Test
    void discoveryNeedsTheSettingAndTheInside() {
        ServerPlayer player = Game.reset(3000, 64, 2800);
        // in the chunk of the box but outside it
        EchoLocatorTest.place(Game.level(), "igloo", new BoundingBox(3005, 60, 2805, 3010, 70, 2810));
        // The player at (3000, 2800) is west and north of the box's x 3005..3010 and z 2805..2810,
        // so there is no line.
        assertEquals(List.of(), messagesDuring(player, 21));
        MGSettings.set(player, MGSettings.DISCOVERY, 0);
        try {
            // With the setting off, the player is moved to (3007.5, 2807.5), inside the box; no
            // line may appear.
            player.snapTo(3007.5, 64, 2807.5, 0, 0);
            assertEquals(List.of(), messagesDuring(player, 21));
        } finally {
            MGSettings.set(player, MGSettings.DISCOVERY, 1);
        }
        // Once the setting is back on, the same spot leads to the discovery line.
        assertTrue(messagesDuring(player, 21).get(0).startsWith("見つけました"));
    }
}

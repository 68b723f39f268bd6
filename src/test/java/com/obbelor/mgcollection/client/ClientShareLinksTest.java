/*
 * Drives the client through shared waypoints and checks what ends up in chat and in the waypoint
 * store. Pressing "ここを共有" posts a coordinate line, and clicking that line runs "/mg go" with the
 * dimension and position. A group the player shares produces only a confirmation, with no copy
 * coming back to the sender. A GroupSharedPayload sent to the player arrives as a new group named
 * after the sender. The receive setting decides whether incoming groups are kept, and points
 * already held are not added a second time.
 */
package com.obbelor.mgcollection.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.map.ClientMap;
import com.obbelor.mgcollection.map.Waypoints;
import com.obbelor.mgcollection.network.GroupSharedPayload;
import com.obbelor.mgcollection.network.ShareGroupPayload;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class ClientShareLinksTest {
    /**
     * Returns the newest HUD chat line. With an empty chat the index is -1 and get throws
     * IndexOutOfBoundsException, so callers first do something that posts a line.
     */
    static Component lastChat() {
        List<Component> chat = Game.client().gui.hud.chat();
        return chat.get(chat.size() - 1);
    }

    @Test
    void j61SharedLinesBecomeGoLinksAndGroupsArrive() {
        var player = Game.reset(5000, 70, 1000);
        WorldMapScreenTest.press(ClientKeys.WAYPOINT_LIST);
        WorldMapScreenTest.click(Game.widget("ここを共有"));
        Game.tick(2);
        Component line = lastChat();
        assertEquals("<Dev> [目印] 地上 5000, 70, 1000", line.getString());
        // The cast only holds if the line carries a RunCommand click event. The command repeats
        // the dimension id and the three coordinates, 5000 70 1000 here.
        ClickEvent.RunCommand link = (ClickEvent.RunCommand) line.getStyle().getClickEvent();
        assertEquals("/mg go minecraft:overworld 5000 70 1000", link.command());

        // A group shared by a player alone reaches nobody (not echoed back to the sender)...
        Waypoints waypoints = ClientMap.waypoints();
        waypoints.addGroup("t5共有");
        waypoints.add(new Waypoints.Point("t5-s", Level.OVERWORLD.identifier(), new BlockPos(5001, 70, 1000), 0x55FF55, "t5共有"));
        // Moves the new group to the place of the first listed group, so the click on row 0 below
        // selects it.
        waypoints.moveGroup("t5共有", waypoints.groupNames().get(0));
        WorldMapScreenTest.press(ClientKeys.WAYPOINT_LIST);
        // Clicks row 0 at the middle of the screen's width, which selects the group whose share
        // button is pressed next.
        Game.click(Game.client().gui.screen().width / 2, WaypointScreensTest.row(0), 1);
        WorldMapScreenTest.click(Game.widget("ジャンルを共有"));
        Game.tick(2);
        assertEquals("<Dev> ジャンル「t5共有」の目印を 1 個共有しました", lastChat().getString());
        assertTrue(waypoints.groupNames().stream().noneMatch(g -> g.contains("Devから")));
        // ...while one shared by another player arrives as its own group.
        PacketDistributor.sendToPlayer(player, new GroupSharedPayload("Friend", "Base",
                List.of(new ShareGroupPayload.Shared("Camp", Level.OVERWORLD.identifier(), new BlockPos(5002, 70, 1000), 0xFF5555))));
        Game.tick(1);
        // The arriving group's name is built from the group name and the sender, "Base（Friendから）".
        // It holds the one point that was sent.
        assertEquals(List.of("Camp"), waypoints.inGroup("Base（Friendから）").stream().map(Waypoints.Point::name).toList());
        assertEquals("Friend から目印のジャンル「Base（Friendから）」が届きました（1 個）", lastChat().getString());
    }

    @Test
    void plainChatIsNotLinkedAndSharesAreDroppedWhenReceivingIsOff() {
        var player = Game.reset(5000, 70, 1300);
        Game.type("meet me at 5000, 70, 1300");
        // Typed text that contains coordinates stays plain; only shared lines get a click event.
        assertEquals(null, lastChat().getStyle().getClickEvent());
        var camp = List.of(new ShareGroupPayload.Shared("Camp2", Level.OVERWORLD.identifier(), new BlockPos(5002, 70, 1300), 0));
        // Receiving is switched off here and restored in finally, so later tests see the old
        // setting.
        int old = MGSettings.get(player, MGSettings.WAYPOINT_RECEIVE);
        try {
            Game.setting(MGSettings.WAYPOINT_RECEIVE, 0);
            PacketDistributor.sendToPlayer(player, new GroupSharedPayload("Friend", "Spam", camp));
            Game.tick(1);
            assertTrue(!ClientMap.waypoints().groupNames().contains("Spam（Friendから）"));
        } finally {
            Game.setting(MGSettings.WAYPOINT_RECEIVE, old);
        }
        // A point already known arrives again: not added twice.
        PacketDistributor.sendToPlayer(player, new GroupSharedPayload("Friend", "Twice", camp));
        // The same single point is sent twice under one group name. The second copy is dropped, so
        // the group holds one point and the last message reports 0.
        PacketDistributor.sendToPlayer(player, new GroupSharedPayload("Friend", "Twice", camp));
        Game.tick(1);
        assertEquals(1, ClientMap.waypoints().inGroup("Twice（Friendから）").size());
        assertTrue(lastChat().getString().endsWith("（0 個）"), lastChat().getString());
    }
}

/*
 * Checks the minimap, its placement screen and the in-world waypoint beacons by reading the texts
 * one HUD frame draws on a 427 by 240 canvas. Waypoints are added straight to ClientMap's store. A
 * position set by dragging is read back from both the player's settings and the client copy. The
 * zoom only reaches the beacon view after a ComputeFov event, so one is posted before the HUD is
 * drawn. Changed settings are restored in finally blocks.
 */
package com.obbelor.mgcollection.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.map.ClientMap;
import com.obbelor.mgcollection.map.Waypoints;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class MinimapTest {
    /** One frame of the HUD, as the game draws it after the vanilla HUD; the texts drawn. */
    static List<String> hud() {
        // Each call draws a fresh frame, so texts from earlier frames are never included.
        return Game.post(new RenderGuiEvent.Post(new GuiGraphicsExtractor(427, 240, 0, 0, 0))).getGuiGraphics().texts();
    }

    static MouseButtonEvent mouse(double x, double y) {
        return new MouseButtonEvent(x, y, new MouseButtonInfo(0, 0));
    }

    @Test
    void j59MinimapShowsCoordsAndFarPointsAndIsPlacedByDragging() {
        var player = Game.reset(5000, 70, 800);
        // This point lies 100 blocks east, outside the map frame.
        ClientMap.waypoints().add(new Waypoints.Point("Zeta", Level.OVERWORLD.identifier(), new BlockPos(5100, 70, 800), 0x55FF55));
        List<String> texts = hud();
        assertTrue(texts.contains("座標 5000, 70, 800"), String.join("\n", texts));
        // The chip's label is the name cut to its first two letters.
        assertTrue(texts.contains("Ze"), String.join("\n", texts)); // off the frame: a chip at its edge
        int oldX = MGSettings.get(player, MGSettings.MINIMAP_X);
        int oldY = MGSettings.get(player, MGSettings.MINIMAP_Y);
        try {
            Game.client().setScreenAndShow(new MinimapPlaceScreen(null));
            var screen = Game.client().gui.screen();
            // The map sits top right (x 365..425 on a 427 wide screen): drag it to the far left, half way down.
            screen.mouseClicked(mouse(370, 10), false);
            // Dragging by (-363, 82) from (370, 10) ends at (7, 92). The stored position is then x
            // 0 and y 500, the value for half way down.
            screen.mouseDragged(mouse(7, 92), -363, 82);
            screen.mouseReleased(mouse(7, 92));
            WorldMapScreenTest.click(Game.widget("完了"));
            assertEquals(0, MGSettings.get(player, MGSettings.MINIMAP_X));
            assertEquals(500, MGSettings.get(player, MGSettings.MINIMAP_Y));
            // The client copy of the setting must agree with the player's setting.
            assertEquals(500, ClientSettings.get(MGSettings.MINIMAP_Y));
        } finally {
            Game.setting(MGSettings.MINIMAP_X, oldX);
            Game.setting(MGSettings.MINIMAP_Y, oldY);
        }
    }

    @Test
    void j60BeaconsShowAheadAndTheKeyTogglesThem() {
        var player = Game.reset(5000, 70, 900);
        ClientMap.waypoints().add(new Waypoints.Point("t5-beacon", Level.OVERWORLD.identifier(), new BlockPos(5000, 71, 920), 0xFF5555));
        int old = MGSettings.get(player, MGSettings.WAYPOINT_BEACON);
        try {
            List<String> texts = hud();
            // A beacon 20 blocks south draws the texts "t5", its name and its distance, "20.0m".
            assertTrue(texts.contains("t5") && texts.contains("t5-beacon") && texts.contains("20.0m"), String.join("\n", texts));
            // Zoomed in, the world is drawn at a quarter of the field of view: a beacon 10 blocks aside
            // leaves the screen.
            Waypoints.Point side = new Waypoints.Point("Ws", Level.OVERWORLD.identifier(), new BlockPos(4990, 71, 920), 0x5555FF);
            ClientMap.waypoints().add(side);
            assertTrue(hud().contains("Ws"));
            KeyMapping.set(ClientZoom.ZOOM.getKey(), true);
            try {
                Game.tick(30);
                Game.post(new ViewportEvent.ComputeFov(70, true)); // the world's frame, before the HUD's
                assertFalse(hud().contains("Ws"));
            } finally {
                KeyMapping.set(ClientZoom.ZOOM.getKey(), false);
                Game.tick(30);
                Game.post(new ViewportEvent.ComputeFov(70, true));
                ClientMap.waypoints().remove(side);
            }
            // B toggles the beacons off: the overlay confirms it, the setting drops to 0 and the
            // beacon is no longer drawn.
            Game.press(GLFW.GLFW_KEY_B);
            Game.tick(1);
            assertEquals("世界の目印を隠しました", Game.client().gui.hud.overlayMessage().getString());
            assertEquals(0, MGSettings.get(player, MGSettings.WAYPOINT_BEACON));
            assertFalse(hud().contains("t5-beacon"));
        } finally {
            Game.setting(MGSettings.WAYPOINT_BEACON, old);
        }
    }
}

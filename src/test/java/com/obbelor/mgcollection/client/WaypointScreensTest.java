/*
 * Drives the waypoint list, edit and group-name screens through simulated keys, clicks and drags,
 * then checks both the live `Waypoints` store from `ClientMap` and the text file it is saved to.
 * The `saved`, `point`, `row` and `quickWaypoint` helpers feed every test: `point` builds
 * overworld points at y 70, `row` turns a list row into a screen y, and `saved` rereads the file
 * after each action. The tests share one game and one waypoint store, so each uses names starting
 * with "t5" and removes or restores what it adds.
 */
package com.obbelor.mgcollection.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.map.ClientMap;
import com.obbelor.mgcollection.map.Waypoints;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.settings.KeyModifier;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class WaypointScreensTest {
    static String saved() throws Exception {
        // The file is reread on each call, so two calls in one assertion both see the state after
        // the last action.
        return Files.readString(FMLPaths.GAMEDIR.get().resolve("mgcollection-map/single_world/waypoints.txt"));
    }

    static Waypoints.Point point(String name, int x, int z, String group) {
        // Fixed height 70 and white colour keep the points apart only by x and z, which the
        // distance sort later relies on.
        return new Waypoints.Point(name, Level.OVERWORLD.identifier(), new BlockPos(x, 70, z), 0xFFFFFF, group);
    }

    /** The screen y of list row {@code row} (rows start at 78, 14 apart). */
    static int row(int row) {
        // The extra 5 puts the cursor inside the 14-pixel row, not on its top edge; row(2) = 78 +
        // 28 + 5 = 111.
        return 78 + row * 14 + 5;
    }

    @Test
    void j56ListKeyOpensTheListToSearchReorderAndWarp() throws Exception {
        // The player starts at x 5000, so alpha (5010) is nearer than beta (5020).
        var player = Game.reset(5000, 70, 500);
        Waypoints waypoints = ClientMap.waypoints();
        waypoints.addGroup("t5群");
        waypoints.add(point("t5-alpha", 5010, 500, "t5群"));
        waypoints.add(point("t5-beta", 5020, 500, "t5群"));
        waypoints.moveGroup("t5群", waypoints.groupNames().get(0)); // first, so its rows show on top
        Game.press(GLFW.GLFW_KEY_F);
        // The plain F key opens the list screen; `assertInstanceOf` also gives the screen typed
        // for the drag calls below.
        var screen = assertInstanceOf(WaypointListScreen.class, Game.client().gui.screen());
        ((EditBox) Game.widget("名前で探す")).setValue("t5-");
        // The assertion reads the order of the drawn strings as the top-to-bottom order of the
        // rows.
        List<String> texts = Game.draw(0, 0);
        assertTrue(texts.indexOf("▼ t5群") < texts.indexOf("t5-alpha") && texts.indexOf("t5-alpha") < texts.indexOf("t5-beta"),
                String.join("\n", texts));
        // Drag beta above alpha.
        int x = screen.width / 2;
        // With the search applied, row 0 is the group header, row 1 alpha and row 2 beta; pressing
        // row 2 picks up beta.
        screen.mouseClicked(new MouseButtonEvent(x, row(2), new MouseButtonInfo(0, 0)), false);
        // The drag delta of -14 is exactly one row up, matching the move from row(2) to row(1).
        screen.mouseDragged(new MouseButtonEvent(x, row(1), new MouseButtonInfo(0, 0)), 0, -14);
        screen.mouseReleased(new MouseButtonEvent(x, row(1), new MouseButtonInfo(0, 0)));
        // The reorder must reach both the in-memory group order and, next line, the saved file.
        assertEquals(List.of("t5-beta", "t5-alpha"), waypoints.inGroup("t5群").stream().map(Waypoints.Point::name).toList());
        assertTrue(saved().indexOf("t5-beta") < saved().indexOf("t5-alpha"));
        // Hide the group from its menu, then a click on alpha (now second) warps there.
        Game.click(x, row(0), 1);
        WorldMapScreenTest.click(Game.widget("地図から隠す"));
        assertTrue(waypoints.isHidden("t5群"));
        // After the reorder, row 2 holds alpha, whose x of 5010 the warp must reach.
        Game.click(x, row(2), 0);
        // One tick lets the warp happen and the screen close before the checks.
        Game.tick(1);
        assertNull(Game.client().gui.screen());
        assertEquals(new BlockPos(5010, 70, 500), player.blockPosition());
        // Sorted by distance, a click on beta (now the farther, last) warps there too.
        WorldMapScreenTest.press(ClientKeys.WAYPOINT_LIST);
        // Standing at 5010, alpha is 0 blocks away and beta 10, so in distance order beta is last,
        // on row 2.
        WorldMapScreenTest.click(Game.widget("登録順"));
        Game.click(x, row(2), 0);
        assertEquals(new BlockPos(5020, 70, 500), player.blockPosition());
        // Back in list order: a new group with no point in view shows its header,
        waypoints.addGroup("t5空");
        // Putting the empty group first makes its header the top row.
        waypoints.moveGroup("t5空", waypoints.groupNames().get(0));
        WorldMapScreenTest.press(ClientKeys.WAYPOINT_LIST);
        // Switching back to list order here leaves the sort as the next test run expects.
        WorldMapScreenTest.click(Game.widget("近い順"));
        ((EditBox) Game.widget("名前で探す")).setValue("t5空");
        assertTrue(Game.draw(0, 0).contains("▼ t5空"), Game.draw(0, 0).toString());
        // and alpha (under t5空, t5群, beta) dropped below the page goes to the end of the page,
        // not to the top (into t5空).
        ((EditBox) Game.widget("名前で探す")).setValue("t5群");
        screen = (WaypointListScreen) Game.client().gui.screen();
        // With the search "t5群", rows are the t5空 header, the t5群 header, beta, then alpha on row
        // 3.
        screen.mouseClicked(new MouseButtonEvent(x, row(3), new MouseButtonInfo(0, 0)), false);
        // A delta of 56 is four rows down, past the last row, so the drop lands below the page.
        screen.mouseDragged(new MouseButtonEvent(x, row(7), new MouseButtonInfo(0, 0)), 0, 56);
        screen.mouseReleased(new MouseButtonEvent(x, row(7), new MouseButtonInfo(0, 0)));
        Waypoints.Point alpha = waypoints.all().stream().filter(p -> p.name().equals("t5-alpha")).findFirst().orElseThrow();
        assertNotEquals("t5空", alpha.group());
        // Puts alpha back into its group and drops the extra group, so later tests see the
        // starting layout.
        waypoints.moveInto(alpha, "t5群", null);
        waypoints.removeGroup("t5空");
        // The search is kept across opens: clear it.
        ((EditBox) Game.widget("名前で探す")).setValue("");
        // Closing is needed because the list stays open when no point is clicked.
        Game.client().gui.screen().onClose();
    }

    @Test
    void j57EditAndGroupNameScreensSaveToTheFile() throws Exception {
        // Each test resets to its own z (600 here) so spots from different tests never collide.
        Game.reset(5000, 70, 600);
        BlockPos spot = new BlockPos(5030, 70, 600);
        Game.client().setScreenAndShow(new WaypointEditScreen(null, Level.OVERWORLD.identifier(), spot));
        // The coordinate line shows the spot passed to the screen, not the player's position.
        assertTrue(Game.draw(0, 0).contains("座標 5030, 70, 600"));
        ((EditBox) Game.widget("目印の名前")).setValue("  t5-home ");
        WorldMapScreenTest.click(Game.widget("赤"));
        WorldMapScreenTest.click(Game.widget("登録"));
        assertNull(Game.client().gui.screen());
        // Saved lines are tab-separated: name, dimension id, x, y, z, then the colour as a decimal
        // integer; the red swatch stores 0xFF5555.
        assertTrue(saved().contains("t5-home\tminecraft:overworld\t5030\t70\t600\t" + 0xFF5555 + "\t"), saved());
        // An empty starting name makes the screen add a new group.
        Game.client().setScreenAndShow(new GroupNameScreen(null, ""));
        ((EditBox) Game.widget("ジャンルの名前")).setValue("t5-g1");
        WorldMapScreenTest.click(Game.widget("完了"));
        // Passing an existing name makes the screen rename that group.
        Game.client().setScreenAndShow(new GroupNameScreen(null, "t5-g1"));
        ((EditBox) Game.widget("ジャンルの名前")).setValue("t5-g2");
        WorldMapScreenTest.click(Game.widget("完了"));
        // Group lines are marked by a leading "#G" field.
        assertTrue(saved().contains("#G\tt5-g2\t"), saved());
        assertTrue(!saved().contains("t5-g1"), saved());
    }

    static void quickWaypoint() {
        // Shift is released in `finally` so a failing press cannot leave it held for later tests.
        Game.hold(GLFW.GLFW_KEY_LEFT_SHIFT, true);
        try {
            Game.press(GLFW.GLFW_KEY_F);
        } finally {
            Game.hold(GLFW.GLFW_KEY_LEFT_SHIFT, false);
        }
    }

    @Test
    void j58ShiftListKeyDropsAQuickWaypoint() throws Exception {
        // The player's own block is where the quick waypoint goes.
        Game.reset(5000, 70, 700);
        quickWaypoint();
        assertNull(Game.client().gui.screen()); // the list did not open
        // A quick waypoint is saved under the name "Q" at the player's block.
        assertTrue(saved().contains("Q\tminecraft:overworld\t5000\t70\t700\t"), saved());
        assertEquals("目印を置きました: 5000, 70, 700", Game.client().gui.hud.overlayMessage().getString());
        // A second one on the same spot is refused: nothing added, no "placed" line.
        int points = ClientMap.waypoints().all().size();
        // Clearing the overlay first means an empty overlay afterwards proves no new message was
        // shown.
        Game.client().gui.hud.setOverlayMessage(Component.empty(), false);
        quickWaypoint();
        assertEquals(points, ClientMap.waypoints().all().size());
        assertEquals("", Game.client().gui.hud.overlayMessage().getString());
        // With quick waypoints moved to another key, Shift and the list key still open no list.
        ClientKeys.QUICK_WAYPOINT.setKeyModifierAndCode(KeyModifier.SHIFT, InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_J));
        try {
            quickWaypoint();
        } finally {
            // The default binding is restored even if the press fails, since later tests use
            // Shift+F.
            ClientKeys.QUICK_WAYPOINT.setToDefault();
        }
        assertNull(Game.client().gui.screen());
    }

    @Test
    void blankNamesAndTakenSpotsAreCaught() throws Exception {
        Game.reset(5000, 70, 1200);
        BlockPos spot = new BlockPos(5040, 70, 1200);
        Game.client().setScreenAndShow(new WaypointEditScreen(null, Level.OVERWORLD.identifier(), spot));
        ((EditBox) Game.widget("目印の名前")).setValue("   ");
        WorldMapScreenTest.click(Game.widget("登録"));
        // A blank name falls back to the spot's x and z, here "5040, 1200".
        assertTrue(saved().contains("5040, 1200\tminecraft:overworld\t5040\t70\t1200\t"), saved());
        // A second point on a taken spot is refused.
        Game.client().setScreenAndShow(new WaypointEditScreen(null, Level.OVERWORLD.identifier(), spot));
        ((EditBox) Game.widget("目印の名前")).setValue("t5-again");
        WorldMapScreenTest.click(Game.widget("登録"));
        assertTrue(!saved().contains("t5-again"), saved());
        // A blank group name adds no group, and renaming to blank keeps the old name.
        ClientMap.waypoints().addGroup("t5-keep");
        // The group list is captured after adding "t5-keep", so any change from the two blank
        // submissions shows as a mismatch.
        List<String> groups = ClientMap.waypoints().groupNames();
        Game.client().setScreenAndShow(new GroupNameScreen(null, ""));
        ((EditBox) Game.widget("ジャンルの名前")).setValue("  ");
        WorldMapScreenTest.click(Game.widget("完了"));
        Game.client().setScreenAndShow(new GroupNameScreen(null, "t5-keep"));
        ((EditBox) Game.widget("ジャンルの名前")).setValue("");
        WorldMapScreenTest.click(Game.widget("完了"));
        // Equal lists prove the blank name added nothing and the blank rename left "t5-keep" in
        // place.
        assertEquals(groups, ClientMap.waypoints().groupNames());
    }
}

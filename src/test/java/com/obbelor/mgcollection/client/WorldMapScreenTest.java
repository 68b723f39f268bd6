/*
 * Tests the world map screen and the warp it sends, including a warp the server must refuse for
 * lack of permission or an unknown dimension. The `press` and `click` helpers here are also used
 * by the waypoint screen tests. Warps are checked by the player's block position after a tick or
 * two, since the payload goes from client to server.
 */
package com.obbelor.mgcollection.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.network.ModNetwork;
import com.obbelor.mgcollection.network.WarpPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class WorldMapScreenTest {
    static void press(KeyMapping mapping) {
        // Clicking the mapping's bound key, then ticking once, lets the client handle the press as
        // if it were typed.
        KeyMapping.click(mapping.getKey());
        Game.tick(1);
    }

    static void click(AbstractWidget widget) {
        // The +1 offsets put the click inside the widget's bounds; button 0 is the left button.
        Game.click(widget.getX() + 1, widget.getY() + 1, 0);
    }

    @Test
    void j55MapKeyOpensTheMapAndItsMenuWarpsToSafeGround() {
        var player = Game.reset(5000, 70, 400);
        // Ground at 60 under the spot 19 blocks east (at zoom 1 and GUI scale 2, a pixel is 2 blocks).
        Game.floor(5019, 61, 400, 1);
        // The R key opens the world map.
        Game.press(GLFW.GLFW_KEY_R);
        var screen = assertInstanceOf(WorldMapScreen.class, Game.client().gui.screen());
        int cx = screen.width / 2, cy = screen.height / 2;
        List<String> texts = Game.draw(cx + 10, cy);
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("座標 5019, 400 ・")), String.join("\n", texts));
        // One scroll step up shows the 1.5x zoom label; scrolling back sets zoom back down.
        screen.mouseScrolled(cx, cy, 0, 1);
        assertTrue(Game.draw(cx, cy).stream().anyMatch(t -> t.startsWith("1.5x")));
        screen.mouseScrolled(cx, cy, 0, -1);
        // Drawing 40 frames gives the eased zoom time to settle, so the right click below maps to
        // the same spot as at zoom 1.
        for (int frame = 0; frame < 40; frame++) {
            Game.draw(cx, cy); // the zoom eases back over the frames
        }
        Game.click(cx + 10, cy, 1);
        click(Game.widget("ここへ飛ぶ"));
        Game.tick(1);
        assertNull(Game.client().gui.screen());
        // The player lands on the floor at y 61, not at the map's y.
        assertEquals(new BlockPos(5019, 61, 400), player.blockPosition());
        // A safe warp down to the bottom of the world, whose layer is air: the ground above, not the void.
        Game.floor(5030, -50, 400, 1);
        // Asking for y -64 puts the player on the floor set at -50 instead.
        ClientPacketDistributor.sendToServer(new WarpPayload(Level.OVERWORLD.identifier(), new BlockPos(5030, -64, 400), false));
        Game.tick(2);
        assertEquals(new BlockPos(5030, -50, 400), player.blockPosition());
    }

    @Test
    void warpWithoutPermissionOrToAnUnknownWorldGoesNowhere() {
        var player = Game.reset(5000, 70, 1100);
        BlockPos start = player.blockPosition();
        try {
            // Permissions are removed and synced to the client with `sendAll`, so the menu's warp
            // button turns inactive.
            player.setPermissions(PermissionSet.NO_PERMISSIONS);
            ModNetwork.sendAll(player);
            Game.tick(1);
            press(ClientKeys.WORLD_MAP);
            var screen = Game.client().gui.screen();
            Game.click(screen.width / 2 + 10, screen.height / 2, 1);
            assertFalse(Game.widget("ここへ飛ぶ").active);
            screen.onClose();
            // A warp sent anyway is refused by the server.
            ClientPacketDistributor.sendToServer(new WarpPayload(Level.OVERWORLD.identifier(), new BlockPos(5010, 70, 1100), true));
            Game.tick(2);
            assertEquals("テレポートはOPだけが使えます（OPが /mg warp on で全員に許せます）", ClientShareLinksTest.lastChat().getString());
            assertEquals(start, player.blockPosition());
        } finally {
            // Permissions are restored and synced in `finally` so a failing check cannot leave
            // later tests without them.
            player.setPermissions(PermissionSet.ALL_PERMISSIONS);
            ModNetwork.sendAll(player);
            Game.tick(1);
        }
        // An unknown dimension id must leave both position and dimension unchanged.
        ClientPacketDistributor.sendToServer(new WarpPayload(Identifier.parse("mgcollection:nowhere"), new BlockPos(5010, 70, 1100), true));
        Game.tick(2);
        assertEquals(start, player.blockPosition());
        assertEquals(Level.OVERWORLD, player.level().dimension());
    }
}

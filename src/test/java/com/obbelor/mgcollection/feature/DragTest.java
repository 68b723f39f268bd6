/*
 * Checks the drag key: pressing G next to a chest lifts it with its contents, and pressing it
 * again sets the chest down elsewhere with its items. ClientDragState holds the carried block's
 * translation key, or an empty string when nothing is carried, and the HUD text shows a carrying
 * line only while something is carried. Both are checked after each press.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.settings.ClientDragState;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class DragTest {
    /**
     * Presses the drag key on the client and runs two ticks so that the server acts and the client
     * sees the result.
     */
    static void pressDrag() {
        Game.press(GLFW.GLFW_KEY_G);
        Game.tick(2);
    }

    /**
     * Posts a GUI render event with a 480x270 extractor and returns the texts that were drawn into
     * it.
     */
    static List<String> hud() {
        return Game.post(new RenderGuiEvent.Post(new GuiGraphicsExtractor(480, 270, 0, 0, 0)))
                .getGuiGraphics().texts();
    }

    @Test
    void j30DragKeyCarriesAChestWithItsContents() {
        ServerPlayer player = Game.reset(3000, 64, 500);
        Game.floor(3000, 64, 500, 4);
        BlockPos chest = new BlockPos(3000, 64, 502);
        Game.set(chest, Blocks.CHEST.defaultBlockState());
        ((Container) Game.level().getBlockEntity(chest)).setItem(0, new ItemStack(Items.PAPER, 5));
        // Pitch 30 tilts the view downward.
        player.setXRot(30);
        pressDrag();
        assertTrue(Game.level().getBlockState(chest).isAir());
        assertEquals("block.minecraft.chest", ClientDragState.get());
        assertTrue(hud().stream().anyMatch(line -> line.startsWith("運搬中: ")), hud().toString());
        // again: set down in front of the floor block the player looks at
        pressDrag();
        BlockPos placed = new BlockPos(3000, 64, 503);
        assertTrue(Game.level().getBlockState(placed).is(Blocks.CHEST));
        // The placed chest still holds the 5 sheets of paper, so its contents were kept through
        // the move.
        assertEquals(5, ((Container) Game.level().getBlockEntity(placed)).getItem(0).getCount());
        assertEquals("", ClientDragState.get());
        assertTrue(hud().stream().noneMatch(line -> line.startsWith("運搬中: ")));
        // The placed chest is removed so that later tests find the space empty.
        Game.set(placed, Blocks.AIR.defaultBlockState());
    }
}

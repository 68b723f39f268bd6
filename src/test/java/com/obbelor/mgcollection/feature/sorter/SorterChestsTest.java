/*
 * Tests sorter chests, which empty into chests in a configured box that already hold the same item
 * and send the rest to overflow chests. It also tests the chat replies when nothing can be sent,
 * and the catalog screen that lists what the box stores. Each test stores a config with
 * SorterChests.setConfig. It triggers the sorter by closing it or by waiting for the periodic
 * sweep, then checks chest contents and the last chat reply. The catalog test drives the client
 * screen with clicks at computed positions and reads ClientCatalog's entries, and its places field
 * by reflection.
 */
package com.obbelor.mgcollection.feature.sorter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.client.ClientCatalog;
import com.obbelor.mgcollection.client.SorterCatalogScreen;
import com.obbelor.mgcollection.network.CatalogPayload;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class SorterChestsTest {

    static String lastKey(ServerPlayer player) {
        List<Component> said = player.getReceivedMessages();
        // The last received message must be translatable for the cast to work. Its key is compared
        // rather than its rendered text, and an empty message list would throw.
        return ((TranslatableContents) said.get(said.size() - 1).getContents()).getKey();
    }

    @Test
    void j49ClosingOrSweepingSendsStacksToMatchingChestsRestToOverflow() {
        ServerPlayer player = Game.reset(4000, 64, 1000);
        BlockPos pos = new BlockPos(4001, 64, 1000);
        ChestBlockEntity sorter = Game.chest(pos);
        ChestBlockEntity stone = Game.chest(new BlockPos(4003, 64, 1000));
        ChestBlockEntity empty = Game.chest(new BlockPos(4005, 64, 1000));
        ChestBlockEntity spare = Game.chest(new BlockPos(4001, 64, 1003));
        stone.setItem(5, new ItemStack(Items.STONE, 1));
        // The box spans x 4002..4006, y 64..65 and z 999..1001. It holds the stone chest at 4003
        // and the empty one at 4005 but not the sorter at 4001, and the chest at z 1003 is the one
        // overflow.
        SorterChests.setConfig(Game.level(), pos, SorterConfig.NONE.withRange(
                new BlockPos(4002, 64, 999), new BlockPos(4006, 65, 1001), List.of(new BlockPos(4001, 64, 1003))));
        sorter.setItem(0, new ItemStack(Items.STONE, 10));
        sorter.setItem(3, new ItemStack(Items.PAPER, 5));
        // The tick after opening must not be a sweep (every 40 ticks), so the close is what sorts.
        if (Game.game().server.getTickCount() % 40 == 39) {
            Game.tick(1);
        }
        Game.use(pos);
        player.closeContainer();
        assertTrue(sorter.isEmpty());
        // The 10 stone join the 1 already in slot 5, giving 11. The empty chest gets nothing
        // because it holds no stone.
        assertEquals(11, stone.getItem(5).getCount());
        assertTrue(empty.isEmpty());
        // Paper matches no chest in the box, so all 5 go to slot 0 of the overflow chest.
        assertTrue(spare.getItem(0).is(Items.PAPER) && spare.getItem(0).getCount() == 5, spare.getItem(0).toString());
        assertEquals("message.mgcollection.sorter.moved", lastKey(player));
        // The periodic sweep handles what arrives with nobody at the chest.
        sorter.setItem(7, new ItemStack(Items.STONE, 4));
        // With the chest closed, a sweep runs within 41 ticks and adds 4 stone: 11 + 4 = 15.
        Game.tick(41);
        assertEquals(15, stone.getItem(5).getCount());
    }

    @Test
    void sorterWithNowhereToSendKeepsItsItems() {
        ServerPlayer player = Game.reset(4000, 64, 1100);
        BlockPos pos = new BlockPos(4001, 64, 1100);
        ChestBlockEntity sorter = Game.chest(pos);
        // No box and no overflow: nothing is written.
        SorterChests.setConfig(Game.level(), pos, SorterConfig.NONE.asSorter(true));
        sorter.setItem(0, new ItemStack(Items.PAPER, 2));
        Game.use(pos);
        player.closeContainer();
        assertEquals("message.mgcollection.sorter.not_written", lastKey(player));
        // A box whose only chest holds another item: nothing matches and there is no overflow.
        Game.chest(new BlockPos(4003, 64, 1100)).setItem(0, new ItemStack(Items.STONE, 1));
        // This box, x 4002..4004 at one y and z, holds only the chest with stone.
        SorterChests.setConfig(Game.level(), pos, SorterConfig.NONE.withRange(
                new BlockPos(4002, 64, 1100), new BlockPos(4004, 64, 1100), List.of()));
        Game.use(pos);
        player.closeContainer();
        // The reply is compared as rendered text with the arguments 1 and 0, so both the key and
        // the numbers must match. The 2 paper stay in the sorter.
        assertEquals(Component.translatable("message.mgcollection.sorter.nothing", 1, 0).getString(),
                player.getReceivedMessages().getLast().getString());
        assertEquals(2, sorter.getItem(0).getCount());
    }

    @Test
    void j50CatalogButtonListsStoredItemsInThreeOrdersAndFindsOne() throws ReflectiveOperationException {
        ServerPlayer player = Game.reset(4000, 64, 1200);
        BlockPos pos = new BlockPos(4001, 64, 1200);
        Game.chest(pos).setItem(0, new ItemStack(Items.EGG, 1));
        ItemStack box = new ItemStack(Items.SHULKER_BOX);
        // The shulker box holds 5 paper, and the catalog counts them together with loose paper.
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(new ItemStack(Items.PAPER, 5))));
        ChestBlockEntity first = Game.chest(new BlockPos(4003, 64, 1200));
        first.setItem(0, new ItemStack(Items.STONE, 64));
        first.setItem(1, box);
        Game.chest(new BlockPos(4004, 64, 1200)).setItem(0, new ItemStack(Items.PAPER, 2));
        SorterChests.setConfig(Game.level(), pos, SorterConfig.NONE.withRange(
                new BlockPos(4002, 64, 1200), new BlockPos(4005, 64, 1200), List.of()));
        // Open the sorter with the crosshair on it; the catalog button shows beside the chest.
        Game.client().hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        Game.use(pos);
        Game.tick(2);
        var chestScreen = (AbstractContainerScreen<?>) Game.client().gui.screen();
        // The catalog button sits 6 pixels right of the chest panel and 26 pixels below its top.
        Game.click(chestScreen.getLeftPos() + chestScreen.getImageWidth() + 6, chestScreen.getTopPos() + 26, 0);
        Game.tick(2);
        Screen screen = Game.client().gui.screen();
        assertTrue(screen instanceof SorterCatalogScreen, String.valueOf(screen));
        // In the default order the counts are 1, 1, 7 and 64. The 7 is paper, 5 in the shulker box
        // plus 2 loose in the second chest, and the 64 is stone.
        assertEquals(List.of(1, 1, 7, 64), counts());
        // The order drop-down: most first, then by kind.
        int left = screen.width / 2 - 81;
        // Orders are picked as 1, 2 and then 0, so the last pick restores the default order for
        // the hover and the checks below.
        for (int order : new int[] {1, 2, 0}) {
            Game.click(left + 5, 30, 0);
            // Option rows start 48 pixels down and are 14 pixels apart, plus 3 to land inside a
            // row: order 1 is at y 65, order 2 at y 79 and order 0 at y 51.
            Game.click(left + 5, 28 + 20 + order * 14 + 3, 0);
            Game.tick(2);
            if (order == 1) {
                // Order 1 puts the largest counts first.
                assertEquals(List.of(64, 7, 1, 1), counts());
            } else if (order == 2) {
                List<String> names = ClientCatalog.entries().stream().map(e -> e.sample().getItem().toString()).toList();
                // Order 2 must already be sorted by the item's string form.
                assertEquals(names.stream().sorted().toList(), names);
            }
        }
        // Hovering paper tells its count, chests and how much is in shulkers; a click asks where it is.
        List<String> texts = Game.draw(left + 2 * 18 + 9, 56 + 9);
        String line = Component.translatable("screen.mgcollection.catalog.count_shulker",
                new ItemStack(Items.PAPER).getHoverName(), 7, 2, 5).getString();
        assertTrue(texts.contains(line), texts.toString());
        Game.click(left + 2 * 18 + 9, 56 + 9, 0);
        Game.tick(2);
        // places is a static field, so get(null) needs no instance. It must list both chests that
        // hold paper, in this order.
        var places = ClientCatalog.class.getDeclaredField("places");
        places.setAccessible(true);
        assertEquals(List.of(new BlockPos(4003, 64, 1200), new BlockPos(4004, 64, 1200)), places.get(null));
        player.closeContainer();
        // Asked from farther than 12 blocks, the server does not answer.
        player.snapTo(4001.5, 64, 1230.5, 0, 0);
        // From 30 blocks away the request for order 1 gets no answer, so the entries keep their
        // default-order counts.
        ClientCatalog.askList(1);
        Game.tick(2);
        assertEquals(List.of(1, 1, 7, 64), counts());
        Game.client().hitResult = null;
    }

    static List<Integer> counts() {
        // Each entry's count, in the catalog's current order.
        return ClientCatalog.entries().stream().map(CatalogPayload.Entry::count).toList();
    }
}

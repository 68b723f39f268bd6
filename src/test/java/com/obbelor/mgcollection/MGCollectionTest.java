/*
 * Exercises the mod's startup and login behaviour through the Game harness. Registry counts are
 * taken only over keys in the mod's namespace, and the creative tab is built before its items are
 * read. Standard error is captured while the server-started event runs, so its logged check count
 * can be compared with the command's reply. j03 changes server-side state, clears the client
 * caches and posts a login, so it passes only if login sends that state again. Each test resets at
 * its own z coordinate, and j03 restores what it changed in a finally block.
 */
package com.obbelor.mgcollection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.obbelor.mgcollection.config.ServerConfig;
import com.obbelor.mgcollection.item.ModItems;
import com.obbelor.mgcollection.network.SetSettingPayload;
import com.obbelor.mgcollection.network.TrashPayload;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.ClientTrash;
import com.obbelor.mgcollection.settings.ClientWarp;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.Test;

class MGCollectionTest {
    /**
     * Keys from vanilla or any other namespace are filtered out, so each count below measures only
     * this mod's own registrations.
     */
    private static long ours(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals(MGCollection.MODID)).count();
    }

    @Test
    void j01StartRegistersEntriesTabAndConfig() {
        Game.reset(1000, 70, 1000);
        assertEquals(14, ours(BuiltInRegistries.ITEM));
        assertEquals(3, ours(BuiltInRegistries.BLOCK));
        assertEquals(3, ours(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(Identifier.fromNamespaceAndPath(MGCollection.MODID, "torch_arrow")));
        assertEquals(4, ours(NeoForgeRegistries.ATTACHMENT_TYPES));
        assertEquals(1, ours(BuiltInRegistries.RECIPE_SERIALIZER));
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(
                Identifier.fromNamespaceAndPath(MGCollection.MODID, "mg_tab"));
        // The tab's display list is filled by buildContents, so it has to run before
        // getDisplayItems is read.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        List<Item> listed = tab.getDisplayItems().stream().map(ItemStack::getItem).toList();
        // With 14 items registered and 13 listed, the next assertion pins the filled mob capture
        // as one that is kept out of the tab.
        assertEquals(13, listed.size());
        assertFalse(listed.contains(ModItems.MOB_CAPTURE_FULL.get()));
        assertTrue(ServerConfig.SPEC.isLoaded());
    }

    @Test
    void j02SelfTestPassesAtStartAndOnCommand() {
        Game.reset(1000, 70, 1100);
        // The original stream is kept so the finally block can put it back even if the event
        // throws; otherwise later tests would write into this buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush and UTF-8 let the buffer be decoded with the same charset, so the non-ASCII
        // pattern below can match.
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            Game.post(new ServerStartedEvent(Game.game().server));
        } finally {
            System.setErr(err);
        }
        // Group 1 is the number of checks in the logged line; the whole log is the failure
        // message, so a miss shows what was printed.
        Matcher passed = Pattern.compile("自己点検 (\\d+) 件、すべて通過").matcher(log.toString(StandardCharsets.UTF_8));
        assertTrue(passed.find(), log.toString(StandardCharsets.UTF_8));
        int count = Integer.parseInt(passed.group(1));
        assertTrue(count > 0);
        // The command's reply must be exactly one line: the translated message with the startup
        // count and 0 as its arguments.
        assertEquals(List.of(Component.translatable("command.mgcollection.selftest.ok", count, 0).getString()),
                Game.type("/mg selftest"));
    }

    @Test
    void j03LoginSendsSettingsWarpAndTrash() {
        ServerPlayer p = Game.reset(1000, 70, 1200);
        // The current minimap size is saved so the finally block can send it back through
        // SetSettingPayload.
        int size = MGSettings.get(p, MGSettings.MINIMAP_SIZE);
        try {
            MGSettings.set(p, MGSettings.MINIMAP_SIZE, 123);
            p.containerMenu.setCarried(new ItemStack(Items.PAPER, 7));
            // Seven paper are carried when this payload goes out, and the login check later
            // expects them to be the first trash stack.
            ClientPacketDistributor.sendToServer(new TrashPayload(0, 0));
            Game.tick(2);
            // The three client caches are emptied so that the asserts below can only pass if the
            // login event refills them.
            ClientSettings.replaceAll(Map.of());
            ClientWarp.set(false);
            ClientTrash.replaceAll(List.of());
            Game.post(new PlayerEvent.PlayerLoggedInEvent(p));
            Game.tick(2);
            assertEquals(123, ClientSettings.get(MGSettings.MINIMAP_SIZE));
            assertTrue(ClientWarp.allowed(), "the op may warp");
            assertTrue(ClientTrash.stacks().getFirst().is(Items.PAPER));
            assertEquals(7, ClientTrash.stacks().getFirst().getCount());
        } finally {
            // The cleanup payloads are sent and given two ticks to be handled before the reset, so
            // the next test does not inherit the changed state.
            ClientPacketDistributor.sendToServer(new TrashPayload(2, 0));
            ClientPacketDistributor.sendToServer(new SetSettingPayload(MGSettings.MINIMAP_SIZE.id(), size));
            Game.tick(2);
            Game.reset(1000, 70, 1200);
        }
    }

    @Test
    void j05ThrowablesStackTo64() {
        ServerPlayer p = Game.reset(1000, 70, 1300);
        // Each stack of 64 must fit in slot 0 as a single stack; emptying slot 0 afterwards gives
        // the next item the same empty start.
        for (Item item : List.of(Items.ENDER_PEARL, Items.SNOWBALL, Items.EGG)) {
            assertTrue(p.getInventory().add(new ItemStack(item, 64)));
            assertEquals(64, p.getInventory().getItem(0).getCount(), item.toString());
            p.getInventory().setItem(0, ItemStack.EMPTY);
        }
        // Two controls show that items outside the three throwables keep a maximum stack of 1.
        assertEquals(1, new ItemStack(Items.WATER_BUCKET).getMaxStackSize());
        assertEquals(1, new ItemStack(Items.DIAMOND_PICKAXE).getMaxStackSize());
    }
}

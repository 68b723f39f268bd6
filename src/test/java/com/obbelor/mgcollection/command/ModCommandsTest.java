/*
 * Runs the `/mg` subcommands (undo, news, lava, warp, death, go, loot) and `/mgmap` as the player
 * and checks their chat replies and their effects on the world, game rules, config file and client
 * state. Replies are compared with `tr`, which renders translation keys to strings, so the tests
 * follow the language files. Tests that change shared settings (the lava rule, the warp switch,
 * permissions, the death-point setting, the dimension) save the old value first and restore it in
 * `finally`.
 */
package com.obbelor.mgcollection.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.config.ServerConfig;
import com.obbelor.mgcollection.feature.DeathPoint;
import com.obbelor.mgcollection.settings.ClientLootMarkStore;
import com.obbelor.mgcollection.settings.ClientWarp;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

class ModCommandsTest {
    private static String tr(String key, Object... args) {
        // Rendering the key with its arguments yields the exact line the command should send.
        return Component.translatable(key, args).getString();
    }

    private static void backToOverworld(ServerPlayer p, int z) {
        // The +0.5 offsets put the player at the block centre, so `blockPosition` comes out at x
        // 1000 and the given z.
        p.teleportTo(Game.game().server.overworld(), 1000.5, 70, z + 0.5, Set.of(), 0, 0, true);
        Game.tick(1);
    }

    @Test
    void j06UndoPutsBackTheLastBulkBreak() {
        // Undo history may hold entries from earlier tests, so it is drained first.
        ServerPlayer p = Game.reset(1000, 70, 0);
        String empty = tr("command.mgcollection.undo.empty");
        boolean drained = false;
        // At most four undos are tried; the loop stops at the first reply containing the empty
        // message.
        for (int i = 0; i < 4 && !drained; i++) {
            drained = Game.type("/mg undo").contains(empty);
        }
        assertTrue(drained, "an empty history says so");
        BlockPos ore = new BlockPos(1002, 70, 0);
        // Three iron ores are stacked above one another.
        for (int i = 0; i < 3; i++) {
            Game.set(ore.above(i), Blocks.IRON_ORE.defaultBlockState());
        }
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.DIAMOND_PICKAXE));
        // Breaking the bottom ore with a pickaxe mines the whole column.
        assertTrue(p.gameMode.destroyBlock(ore));
        assertTrue(Game.level().getBlockState(ore.above(2)).isAir(), "the vein was mined");
        // The count 2 is the two ores above the one the player broke, which the next two checks
        // confirm.
        assertEquals(List.of(tr("command.mgcollection.undo.done", 2)), Game.type("/mg undo"));
        assertTrue(Game.level().getBlockState(ore.above(1)).is(Blocks.IRON_ORE));
        assertTrue(Game.level().getBlockState(ore.above(2)).is(Blocks.IRON_ORE));
        // Undone from the nether, the vein comes back in the overworld, where it was mined.
        Game.set(ore, Blocks.IRON_ORE.defaultBlockState());
        assertTrue(p.gameMode.destroyBlock(ore));
        // Undo is then run from the nether to check that it restores blocks in the level where
        // they were mined.
        p.teleportTo(Game.game().server.getLevel(Level.NETHER), 1000.5, 70, 0.5, Set.of(), 0, 0, true);
        Game.tick(1);
        try {
            assertEquals(List.of(tr("command.mgcollection.undo.done", 2)), Game.type("/mg undo"));
            // Here `Game.level()` is the player's current level, the nether, where the spot stays
            // air.
            assertTrue(Game.level().getBlockState(ore.above(2)).isAir(), "nothing in the nether");
        } finally {
            backToOverworld(p, 0);
        }
        assertTrue(Game.level().getBlockState(ore.above(2)).is(Blocks.IRON_ORE));
        // After the second undo, the history is empty again.
        assertEquals(List.of(empty), Game.type("/mg undo"));
    }

    @Test
    void j07NewsShowsTheLatestVersions() {
        Game.reset(1000, 70, 100);
        List<String> lines = Game.type("/mg news");
        assertTrue(lines.stream().anyMatch(line -> line.equals("1.93.0")), String.join("\n", lines));
    }

    @Test
    void j08LavaShowsAndSetsTheGameRule() {
        Game.reset(1000, 70, 200);
        GameRules rules = Game.level().getGameRules();
        // The rule's old value is saved and restored in `finally`, passing the server so the
        // change goes through its rule setter.
        boolean before = rules.get(GameRules.LAVA_SOURCE_CONVERSION);
        try {
            assertTrue(Game.type("/mg lava on").contains(tr("command.mgcollection.lava.set_on")));
            assertTrue(rules.get(GameRules.LAVA_SOURCE_CONVERSION));
            assertEquals(List.of(tr("command.mgcollection.lava.on")), Game.type("/mg lava"));
            Game.type("/mg lava off");
            assertFalse(rules.get(GameRules.LAVA_SOURCE_CONVERSION));
            assertEquals(List.of(tr("command.mgcollection.lava.off")), Game.type("/mg lava"));
        } finally {
            rules.set(GameRules.LAVA_SOURCE_CONVERSION, before, Game.game().server);
        }
    }

    @Test
    void j09WarpSwitchSavesConfigAndTellsTheClient() throws Exception {
        Game.reset(1000, 70, 300);
        // The synced config file is read from disk to prove the switch was saved, not only set in
        // memory.
        Path file = FMLPaths.CONFIGDIR.get().resolve("mgcollection-synced.toml");
        boolean before = ServerConfig.warpForEveryone();
        try {
            // Setting the client flag off first means the later true can only come from the
            // server's payload.
            ClientWarp.set(false);
            assertTrue(Game.type("/mg warp on").contains(tr("command.mgcollection.warp.set_on")));
            assertTrue(ServerConfig.warpForEveryone());
            assertTrue(Files.readString(file).contains("warp_for_everyone = true"));
            assertTrue(ClientWarp.allowed(), "WarpAllowedPayload reached the client");
            assertEquals(List.of(tr("command.mgcollection.warp.on")), Game.type("/mg warp"));
            Game.type("/mg warp off");
            assertTrue(Files.readString(file).contains("warp_for_everyone = false"));
            assertEquals(List.of(tr("command.mgcollection.warp.off")), Game.type("/mg warp"));
        } finally {
            // Saving after the reset writes the old value back to the file too.
            ServerConfig.WARP_FOR_EVERYONE.set(before);
            ServerConfig.WARP_FOR_EVERYONE.save();
        }
    }

    @Test
    void j10DeathPointShowsAsksAndTeleports() {
        ServerPlayer p = Game.reset(1000, 70, 400);
        // Posting a death event records a death point at the player's block, 1000, 70, 400.
        Game.post(new LivingDeathEvent(p));
        // Moving the player away makes a teleport back observable.
        p.snapTo(1020.5, 70, 420.5, 0, 0);
        Component overworld = Component.translatable("message.mgcollection.death.overworld");
        assertEquals(List.of(tr("message.mgcollection.death.here", 1000, 70, 400, overworld)), Game.type("/mg death"));
        Component yes = Component.translatable("message.mgcollection.death.yes");
        assertEquals(List.of(tr("message.mgcollection.death.ask", 1000, 70, 400, overworld, yes)),
                Game.type("/mg death go"));
        assertEquals(1020.5, p.getX());
        Game.type("/mg death go confirm");
        assertEquals(new BlockPos(1000, 70, 400), p.blockPosition());
        // A used death point is gone: the next query reports none.
        assertEquals(List.of(tr("message.mgcollection.death.none")), Game.type("/mg death"));
    }

    @Test
    void j11GoAsksThenWarps() {
        ServerPlayer p = Game.reset(1000, 70, 500);
        try {
            Component yes = Component.translatable("message.mgcollection.death.yes");
            assertEquals(List.of(tr("message.mgcollection.share.ask", 1010, 80, 510, yes)),
                    Game.type("/mg go minecraft:the_nether 1010 80 510"));
            assertEquals(Level.OVERWORLD, p.level().dimension());
            Game.type("/mg go minecraft:the_nether 1010 80 510 confirm");
            assertEquals(Level.NETHER, p.level().dimension());
            assertEquals(new BlockPos(1010, 80, 510), p.blockPosition());
        } finally {
            backToOverworld(p, 500);
        }
    }

    @Test
    void j12LootCountsContainersAndResendsMarks() {
        ServerPlayer p = Game.reset(1000, 70, 600);
        // The vanilla simple dungeon loot table gives two of the chests unrolled loot.
        ResourceKey<net.minecraft.world.level.storage.loot.LootTable> table = ResourceKey.create(
                Registries.LOOT_TABLE, Identifier.withDefaultNamespace("chests/simple_dungeon"));
        BlockPos pending = new BlockPos(1002, 70, 600);
        BlockPos plain = new BlockPos(1004, 70, 600);
        BlockPos opened = new BlockPos(1006, 70, 600);
        for (BlockPos pos : List.of(pending, plain, opened)) {
            Game.set(pos, Blocks.CHEST.defaultBlockState());
        }
        ((ChestBlockEntity) Game.level().getBlockEntity(pending)).setLootTable(table, 1L);
        ((ChestBlockEntity) Game.level().getBlockEntity(opened)).setLootTable(table, 2L);
        // Only the `opened` chest is right-clicked, so the report counts one unopened, one plain
        // and one opened chest.
        Game.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, opened, Direction.UP));
        p.closeContainer();
        Game.tick(1);
        // Clearing the client's marks ensures the marks checked below come from the resend by `/mg
        // loot`.
        ClientLootMarkStore.forgetAll();
        assertEquals(List.of(tr("message.mgcollection.loot.report", 1, 1, 1)), Game.type("/mg loot"));
        // The chunk key packs the block's chunk coordinates: 1002 >> 4 = 62 and 600 >> 4 = 37; all
        // three chests fall in that chunk.
        long chunk = ChunkPos.pack(pending.getX() >> 4, pending.getZ() >> 4);
        assertEquals(List.of(pending.asLong()), ClientLootMarkStore.unopened().get(chunk));
        assertEquals(List.of(opened.asLong()), ClientLootMarkStore.opened().get(chunk));
    }

    @Test
    void j13MapDebugLinesInChat() {
        Game.reset(1000, 70, 700);
        List<String> lines = Game.type("/mgmap");
        assertTrue(lines.get(0).startsWith("世界=minecraft:overworld "), String.join("\n", lines));
        assertTrue(lines.get(1).startsWith("いる塊=1,1 "), String.join("\n", lines));
    }

    /** Faults: no permission, warping not allowed, an unknown dimension, the death-point setting off. */
    @Test
    void commandsRefuseWhatTheyMustNot() {
        ServerPlayer p = Game.reset(1000, 70, 800);
        GameRules rules = Game.level().getGameRules();
        boolean lava = rules.get(GameRules.LAVA_SOURCE_CONVERSION);
        boolean warp = ServerConfig.warpForEveryone();
        // Every value the test changes is saved first and put back in `finally`.
        PermissionSet permissions = p.permissions();
        try {
            List<String> unknown = Game.type("/mg go minecraft:nowhere 1000 70 850 confirm");
            assertEquals(1, unknown.size(), "an unknown dimension is reported");
            // An unknown dimension gives one reply line and no movement.
            assertEquals(new BlockPos(1000, 70, 800), p.blockPosition());

            Game.post(new LivingDeathEvent(p));
            // With the death-point setting at 0, the confirm refuses and the player stays at 1010,
            // 70, 810.
            MGSettings.set(p, MGSettings.DEATH_POINT, 0);
            p.snapTo(1010.5, 70, 810.5, 0, 0);
            assertEquals(List.of(tr("message.mgcollection.death.off")), Game.type("/mg death go confirm"));
            assertEquals(new BlockPos(1010, 70, 810), p.blockPosition());

            ServerConfig.WARP_FOR_EVERYONE.set(false);
            p.setPermissions(PermissionSet.NO_PERMISSIONS);
            // With warping off and no permissions, `/mg go` sends no reply lines and does not move
            // the player.
            assertEquals(List.of(), Game.type("/mg go minecraft:overworld 1000 70 850 confirm"));
            assertEquals(new BlockPos(1010, 70, 810), p.blockPosition());
            assertEquals(1, Game.type("/mg warp on").size());
            assertFalse(ServerConfig.warpForEveryone(), "a non-op can't open warping");
            // The test tries to flip whichever value the rule holds, so the check works from
            // either start.
            Game.type("/mg lava " + (lava ? "off" : "on"));
            assertEquals(lava, rules.get(GameRules.LAVA_SOURCE_CONVERSION), "a non-op can't set the lava rule");
            assertEquals(List.of(tr(lava ? "command.mgcollection.lava.on" : "command.mgcollection.lava.off")),
                    Game.type("/mg lava"), "but may read it");
        } finally {
            p.setPermissions(permissions);
            MGSettings.set(p, MGSettings.DEATH_POINT, MGSettings.DEATH_POINT.defaultValue());
            // Clears the death point left by this test's death event.
            DeathPoint.forget(p);
            ServerConfig.WARP_FOR_EVERYONE.set(warp);
            rules.set(GameRules.LAVA_SOURCE_CONVERSION, lava, Game.game().server);
        }
    }
}

/*
 * Checks the echo locator item. A right click finds the nearest target structure, reports its
 * distance in chat, costs one durability point, starts a cooldown and sets the client beam's
 * target. place() puts a structure start with a chosen box into a level's chunk, and DiscoveryTest
 * uses it as well. A click on an item that is still cooling down does nothing, and a miss sends a
 * "nothing found" line, costs no durability but still starts the cooldown. The smoke wave takes 20
 * steps two ticks apart, measured with a player whose eye-position calls are logged.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.client.ClientEchoBeam;
import com.obbelor.mgcollection.item.ModItems;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class EchoLocatorTest {
    /** Puts a start of the vanilla structure with the given box into the level. */
    static void place(ServerLevel level, String name, BoundingBox box) {
        // Looks up the vanilla structure by name; lookupOrThrow fails at once if the structure
        // registry is missing.
        Structure structure = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getValue(Identifier.withDefaultNamespace(name));
        // The start is stored in the chunk that holds the box's centre, and the chunk is loaded or
        // created first.
        ChunkPos chunk = ChunkPos.containing(box.getCenter());
        level.getChunkSource().getChunk(chunk.x(), chunk.z(), true)
                .setStartForStructure(structure, new StructureStart(structure, chunk, box));
    }

    /**
     * Returns the messages received after the given count, as plain strings.
     */
    private static List<String> messagesAfter(ServerPlayer player, int before) {
        return player.getReceivedMessages().subList(before, player.getReceivedMessages().size())
                .stream().map(Component::getString).toList();
    }

    @Test
    void j25EchoLocatorReportsTheNearestTarget() throws Exception {
        ServerPlayer player = Game.reset(3000, 64, 0);
        Game.tick(61); // any earlier use's cooldown runs out
        // The stronghold's centre (3300, 310) lies about sqrt(299.5² + 309.5²) ≈ 430.7 blocks
        // away, much farther than the ancient city.
        place(Game.level(), "stronghold", new BoundingBox(3290, 10, 290, 3310, 30, 310));
        place(Game.level(), "ancient_city", new BoundingBox(3020, -40, 30, 3040, -20, 50));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ECHO_LOCATOR.get()));
        int before = player.getReceivedMessages().size();
        var event = Game.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
        Game.tick(2);
        assertTrue(event.isCanceled());
        // centre (3030, 40) from (3000.5, 0.5): sqrt(29.5² + 39.5²) = 49.3
        assertEquals(List.of("古代都市 が 49 マス先にあります"), messagesAfter(player, before));
        // A found target costs exactly one durability point.
        assertEquals(1, player.getMainHandItem().getDamageValue());
        // The beam's target x is a private static field, so it is read by reflection.
        var beam = ClientEchoBeam.class.getDeclaredField("targetX");
        beam.setAccessible(true);
        // 3030.5 is the target centre x 3030 plus 0.5.
        assertEquals(3030.5, beam.getDouble(null));
        // a second click during the cooldown does nothing
        before = player.getReceivedMessages().size();
        assertFalse(Game.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)).isCanceled());
        assertEquals(List.of(), messagesAfter(player, before));
        // The smoke wave moves out one step every 2 ticks, each from where the head is then.
        List<Integer> steps = new ArrayList<>();
        // A fresh player with no cooldown, which logs the server tick each time its eye position
        // is asked for.
        ServerPlayer seer = new ServerPlayer(Game.level(), new GameProfile(UUID.randomUUID(), "Seer")) {
            @Override
            public Vec3 getEyePosition() {
                steps.add(Game.game().server.getTickCount());
                return super.getEyePosition();
            }
        };
        seer.snapTo(3000.5, 64, 0.5, 0, 0);
        seer.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ECHO_LOCATOR.get()));
        Game.post(new PlayerInteractEvent.RightClickItem(seer, InteractionHand.MAIN_HAND));
        // 45 ticks is more than the 38 that 20 steps two ticks apart need, so every step has
        // happened.
        Game.tick(45);
        assertEquals(20, steps.size());
        // 20 steps make 19 gaps of 2 ticks: 38 ticks from the first step to the last.
        assertEquals(38, steps.get(19) - steps.get(0), steps.toString());
    }

    @Test
    void echoLocatorMissKeepsDurabilityButCoolsDown() {
        ServerPlayer player = Game.reset(3000, 64, 1800);
        // Lets the cooldown of any earlier use run out before this test's click.
        Game.tick(61);
        ServerLevel end = Game.game().server.getLevel(Level.END);
        try {
            player.teleportTo(end, 3000.5, 64, 1800.5, Set.of(), 0, 0, false);
            // an igloo is no echo target, so it is not found
            place(end, "igloo", new BoundingBox(2990, 60, 1790, 3010, 70, 1810));
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ECHO_LOCATOR.get()));
            int before = player.getReceivedMessages().size();
            assertTrue(Game.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)).isCanceled());
            // A miss still cancels the event and sends the "nothing found" line.
            assertEquals(List.of("近くに何も見つかりませんでした。"), messagesAfter(player, before));
            assertEquals(0, player.getMainHandItem().getDamageValue());
            // The miss still started the cooldown, even though no durability was used.
            assertTrue(player.getCooldowns().isOnCooldown(player.getMainHandItem()));
        } finally {
            // Sends the player back to the overworld and runs a tick, even on failure, so that
            // later tests start there.
            player.teleportTo(Game.game().server.overworld(), 3000.5, 64, 1800.5, Set.of(), 0, 0, false);
            Game.tick(1);
        }
    }
}

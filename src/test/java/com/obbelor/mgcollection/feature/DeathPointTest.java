/*
 * Checks the death point feature: on death the spot is saved, and after respawning the player gets
 * one chat line that shows the coordinates and runs "/mg death go" when clicked. With DEATH_POINT
 * at 0 no line is sent. A spot whose dimension the server lacks makes "/mg death go confirm" fail:
 * the player stays put and the saved spot is kept. Both tests clear the saved spot when they end.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.junit.jupiter.api.Test;

class DeathPointTest {
    private static final int X = 2000;

    /** Dies where the player stands (no drops) and respawns; returns the respawned entity's messages. */
    private static List<Component> dieAndRespawn(ServerPlayer player) {
        // The death event is posted directly and Game.respawn returns the respawned entity, whose
        // received messages are read.
        Game.post(new LivingDeathEvent(player));
        return Game.respawn(player).getReceivedMessages();
    }

    @Test
    void j21DeathSavesTheSpotAndRespawnSendsAClickableLine() {
        ServerPlayer player = Game.reset(X, 70, 1300);
        List<Component> got = dieAndRespawn(player);
        assertEquals(1, got.size());
        Component line = got.get(0);
        // The line must carry the death spot's block coordinates, here 2000, 70, 1300.
        assertTrue(line.getString().contains("2000, 70, 1300"), line.getString());
        assertEquals(new ClickEvent.RunCommand("/mg death go"), line.getStyle().getClickEvent());
        // The saved spot is cleared through the current player so that it does not carry over into
        // other tests.
        DeathPoint.forget(Game.player());
    }

    @Test
    void j21NoLineWhenOffAndNoTripToAnUnknownDimension() {
        ServerPlayer player = Game.reset(X, 70, 1400);
        try {
            MGSettings.set(player, MGSettings.DEATH_POINT, 0);
            assertTrue(dieAndRespawn(player).isEmpty(), "off");
            MGSettings.set(player, MGSettings.DEATH_POINT, 1);
            // A spot saved in a dimension this server lacks: the trip fails and the spot stays.
            CompoundTag persisted = player.getPersistentData().getCompoundOrEmpty("PlayerPersisted");
            persisted.getCompoundOrEmpty("mgcollection_death").putString("dim", "mgcollection:nowhere");
            // Moves the player to z 1450, so a successful trip would show up as a changed
            // position.
            Game.reset(X, 64, 1450);
            List<String> lines = Game.type("/mg death go confirm");
            // The failed command still answers with at least one line.
            assertFalse(lines.isEmpty());
            assertEquals(new BlockPos(X, 64, 1450), player.blockPosition());
            assertEquals("mgcollection:nowhere", DeathPoint.get(player).dimension().identifier().toString());
        } finally {
            // Runs even if an assertion fails: the setting is back on and the saved spot is
            // cleared.
            MGSettings.set(player, MGSettings.DEATH_POINT, 1);
            DeathPoint.forget(player);
        }
    }
}

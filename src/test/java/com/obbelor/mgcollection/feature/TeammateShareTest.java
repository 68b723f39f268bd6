/*
 * Checks the teammate positions the client receives: a second server player is added at (3100.5,
 * 70, 1650.5) and ClientTeammates.all() is compared after each 21-tick wait. The mate appears with
 * its dimension and x and z as whole blocks, leaves the list when its SHARE_POSITION setting is 0,
 * returns at 1, and leaves again once removed from the player list. The finally block removes the
 * mate so a failed assertion does not leave it on the server.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.network.TeammatePayload;
import com.obbelor.mgcollection.settings.ClientTeammates;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class TeammateShareTest {
    @Test
    void j41PlayersGetEachOthersPositions() {
        Game.reset(3000, 64, 1600);
        ServerPlayer mate = new ServerPlayer(Game.level(), new GameProfile(UUID.randomUUID(), "Mate"));
        mate.snapTo(3100.5, 70, 1650.5, 0, 0);
        Game.game().server.getPlayerList().placeNewPlayer(mate);
        try {
            // Each check waits 21 ticks; the test relies on the shared list being refreshed within
            // that time.
            Game.tick(21);
            // 3100.5 and 1650.5 arrive as 3100 and 1650, and the height of 70 is not part of the
            // entry.
            assertEquals(List.of(new TeammatePayload.Mate("Mate", Level.OVERWORLD.identifier(), 3100, 1650)),
                    ClientTeammates.all());
            // a mate who stops sharing drops out of the list
            MGSettings.set(mate, MGSettings.SHARE_POSITION, 0);
            Game.tick(21);
            assertEquals(List.of(), ClientTeammates.all());
            // a sharing mate who logs out drops out too, though the player is then alone
            MGSettings.set(mate, MGSettings.SHARE_POSITION, 1);
            Game.tick(21);
            assertEquals(1, ClientTeammates.all().size());
            Game.game().server.getPlayerList().remove(mate);
            Game.tick(21);
            assertEquals(List.of(), ClientTeammates.all());
        } finally {
            Game.game().server.getPlayerList().remove(mate);
        }
    }
}

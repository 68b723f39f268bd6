/*
 * Checks the settings round trip: a SetSettingPayload sent from the client is stored, after
 * clamping, in the server player's persistent data and mirrored back into ClientSettings. Each
 * test reads the values it is about to change first and sends them back in a finally block, so a
 * failed assertion still restores them.
 */
package com.obbelor.mgcollection.settings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.network.SetSettingPayload;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.Test;

class MGSettingsTest {
    private static CompoundTag stored(ServerPlayer p) {
        // When either nested compound is absent, an empty one is returned, so a missing setting
        // reads as the -1 fallback passed to getIntOr.
        return p.getPersistentData().getCompoundOrEmpty("PlayerPersisted").getCompoundOrEmpty("mgcollection_settings");
    }

    private static void send(String id, int value) {
        ClientPacketDistributor.sendToServer(new SetSettingPayload(id, value));
        // Every assertion after a send relies on these two ticks covering both the trip to the
        // server and the sync back to the client.
        Game.tick(2);
    }

    @Test
    void j04SetSettingIsStoredAndSyncedBack() {
        ServerPlayer p = Game.reset(1000, 70, 1400);
        int before = MGSettings.get(p, MGSettings.MINIMAP_ZOOM);
        try {
            send("minimap_zoom", 6);
            assertEquals(6, stored(p).getIntOr("minimap_zoom", -1));
            assertEquals(6, ClientSettings.get(MGSettings.MINIMAP_ZOOM));
        } finally {
            send("minimap_zoom", before);
        }
    }

    /** Faults: values out of range are clamped when stored; an unknown id changes nothing. */
    @Test
    void setSettingClampsAndIgnoresUnknownIds() {
        ServerPlayer p = Game.reset(1000, 70, 1500);
        int size = MGSettings.get(p, MGSettings.MINIMAP_SIZE);
        int fell = MGSettings.get(p, MGSettings.TREE_FELL);
        try {
            // The size setting lands on 256 for 9999 and on 40 for -5, which are the ends of its
            // range; tree_fell turns 7 into 1.
            send("minimap_size", 9999);
            assertEquals(256, stored(p).getIntOr("minimap_size", -1));
            assertEquals(256, ClientSettings.get(MGSettings.MINIMAP_SIZE));
            send("minimap_size", -5);
            assertEquals(40, stored(p).getIntOr("minimap_size", -1));
            send("tree_fell", 7);
            assertEquals(1, stored(p).getIntOr("tree_fell", -1));
            // The copy keeps the state from before the unknown id apart from the compound the
            // server may change in place.
            CompoundTag was = stored(p).copy();
            send("no_such_setting", 3);
            assertFalse(stored(p).contains("no_such_setting"));
            assertEquals(was, stored(p));
        } finally {
            send("minimap_size", size);
            send("tree_fell", fell);
        }
    }
}

/*
 * Checks that the server sends slime-chunk data to the client and that it matches the standard
 * slime-chunk rule, which is worked out again in the test. With CHUNK_BORDER on, the client gets a
 * 5x5 bit mask around the player's chunk. A SlimeAreaRequestPayload asks for a 32x32 area of
 * chunks, which ClientSlimeAreas then answers chunk by chunk. The setting is reset to 0 in the
 * finally block, before the area request is made.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Random;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.network.SlimeAreaRequestPayload;
import com.obbelor.mgcollection.settings.ClientSlimeAreas;
import com.obbelor.mgcollection.settings.ClientSlimeChunks;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.junit.jupiter.api.Test;

class ChunkBorderTest {
    /** Vanilla's slime chunk rule. */
    static boolean slime(long seed, int x, int z) {
        // Each product is computed as an int and may overflow before it is widened to long.
        // Because + binds tighter than ^, the XOR applies to the whole sum.
        return new Random(seed + (long) (x * x * 4987142) + (long) (x * 5947611)
                + (long) (z * z) * 4392871L + (long) (z * 389711) ^ 987234911L).nextInt(10) == 0;
    }

    @Test
    void j36SlimeChunksReachTheClient() {
        ServerPlayer player = Game.reset(3000, 64, 1100);
        long seed = Game.level().getSeed();
        // Turned on, then twelve ticks let the mask be built and sent to the client.
        MGSettings.set(player, MGSettings.CHUNK_BORDER, 1);
        try {
            Game.tick(12);
            var mask = ClientSlimeChunks.get();
            // Player x 3000 lies in chunk 3000 / 16 = 187 and z 1100 in chunk 68 (1100 / 16 =
            // 68.75, rounded down).
            assertEquals(187, mask.centerX());
            assertEquals(68, mask.centerZ());
            int expected = 0;
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    // Bit index (dx + 2) * 5 + (dz + 2) walks the 25 chunks row by row: dx −2, dz
                    // −2 is bit 0 and dx 2, dz 2 is bit 24.
                    expected |= slime(seed, 187 + dx, 68 + dz) ? 1 << ((dx + 2) * 5 + dz + 2) : 0;
                }
            }
            assertEquals(expected, mask.mask());
        } finally {
            MGSettings.set(player, MGSettings.CHUNK_BORDER, 0);
        }
        // the world map asks for a 32x32 area
        ClientPacketDistributor.sendToServer(new SlimeAreaRequestPayload(5, -3));
        Game.tick(2);
        int found = 0;
        for (int x = 160; x < 192; x++) {
            for (int z = -96; z < -64; z++) {
                assertEquals(slime(seed, x, z), ClientSlimeAreas.isSlime(x, z), x + "," + z);
                found += slime(seed, x, z) ? 1 : 0;
            }
        }
        // At least one slime chunk must be in the area, or matching all-false answers would prove
        // nothing.
        assertEquals(true, found > 0);
    }
}

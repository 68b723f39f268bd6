package com.obbelor.mgcollection.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.client.ClientKeys;
import com.obbelor.mgcollection.client.ClientMinimap;
import com.obbelor.mgcollection.feature.grave.GraveWaypoints;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import org.junit.jupiter.api.Test;

class ClientMapTest {
    static final Identifier OVERWORLD = Level.OVERWORLD.identifier();

    /** Ticks until the condition holds (the scan queue drains a few chunks a tick). */
    static void until(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Game.tick(1);
        }
        assertTrue(done.getAsBoolean(), "never happened");
    }

    /** Leaves the world and joins it again, as the client does. */
    static void relog() {
        Game.post(new ClientPlayerNetworkEvent.LoggingOut());
        Game.post(new ClientPlayerNetworkEvent.LoggingIn());
        Game.tick(1);
    }

    static Path world() {
        return FMLPaths.GAMEDIR.get().resolve("mgcollection-map/single_world");
    }

    @Test
    void j54ChunksAreRecordedWithTheCaveLayer() throws Exception {
        Game.reset(5000, 70, 0);
        // A chunk far off, built before it loads: stone floor at 69, cobblestone roof at 74.
        for (int x = 5296; x < 5312; x++) {
            for (int z = 0; z < 16; z++) {
                Game.set(new BlockPos(x, 69, z), Blocks.STONE.defaultBlockState());
                Game.set(new BlockPos(x, 74, z), Blocks.COBBLESTONE.defaultBlockState());
            }
        }
        Game.reset(5300, 70, 4);
        ChunkPos chunk = new ChunkPos(331, 0);
        int min = Game.client().level.getMinY();
        int column = (4 * 16 + 4) * 12;
        // The cave layer (byte 7) and the biome (byte 8, from the queued surface scan) may come in either order.
        until(() -> {
            byte[] tile = ClientMap.tile(OVERWORLD, chunk);
            return tile != null && tile[column + 7] != 0 && tile[column + 8] != 0;
        });
        byte[] tile = ClientMap.tile(OVERWORLD, chunk);
        assertEquals(74 - min, tile[column + 3] & 0xFF);
        assertEquals(69 - min, tile[column + 7] & 0xFF);
        // Callers name the cave layer by its group's offset, 4; the region's last block keeps it within the region.
        assertEquals(69 - min, ClientMinimap.storedHeight(OVERWORLD, 5300, 4, 4));
        assertEquals(0, ClientMinimap.storedHeight(OVERWORLD, 5631, 511, 4));
        // A change recorded while the region's tile is being painted leaves the tile to be painted again.
        MapTextures textures = new MapTextures("t5");
        long region = MapTiles.regionOf(chunk);
        for (int frame = 0; frame < 500 && (frame < 2 || textures.debug(region).contains("塗り中")); frame++) {
            textures.begin(OVERWORLD, 0, 8);
            textures.request(region, 1, 0);
            textures.end();
            if (frame == 0) textures.markDirty(chunk);
            Thread.sleep(10);
        }
        assertEquals("絵あり 粗さ=1 要塗直し", textures.debug(region));
        relog();
        assertTrue(Files.exists(world().resolve("minecraft_overworld/r.10.0.mgm")));
        assertTrue(Files.exists(world().resolve("minecraft_overworld/biomes.txt")));
        assertEquals(69 - min, ClientMap.tile(OVERWORLD, chunk)[column + 7] & 0xFF);
        assertNotNull(ClientMap.storedBiome(OVERWORLD, 5300, 4));
    }

    static String saved() throws Exception {
        return Files.readString(world().resolve("waypoints.txt"));
    }

    static Waypoints.Point at(BlockPos pos) {
        return ClientMap.waypoints().all().stream().filter(p -> p.pos().equals(pos)).findFirst().orElse(null);
    }

    @Test
    void j62XaeroWaypointsAreImportedAtFirstLogin() throws Exception {
        Game.reset(5000, 70, 200);
        Path xaero = FMLPaths.GAMEDIR.get().resolve("xaero/minimap/Multiplayer_t5");
        Files.createDirectories(xaero.resolve("dim%0"));
        Files.createDirectories(xaero.resolve("dim%-1"));
        Files.writeString(xaero.resolve("dim%0/mw$default_1.txt"),
                "#waypoint:name:initials:x:y:z:color\nwaypoint:Home:H:5001:70:200:3:false:0\n");
        Files.writeString(xaero.resolve("dim%-1/mw$default_1.txt"), "waypoint:Fort:F:5002:40:200:12:false:0\n");
        // A new game start: the import runs once per start, at the first login.
        var imported = ClientKeys.class.getDeclaredField("imported");
        imported.setAccessible(true);
        imported.set(null, false);
        relog();
        Waypoints.Point home = at(new BlockPos(5001, 70, 200));
        assertEquals("Home", home.name());
        assertEquals(OVERWORLD, home.dimension());
        assertEquals(0x55FF55, home.color());
        assertEquals(Level.NETHER.identifier(), at(new BlockPos(5002, 40, 200)).dimension());
        assertTrue(saved().contains("Fort\tminecraft:the_nether\t5002\t40\t200"), saved());
    }

    /** A structure of that name standing 5 blocks around (x, 70, z), in the server chunk there. */
    static void structure(String name, int x, int z) {
        Game.floor(x, 70, z, 2);
        Structure structure = Game.level().registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getValue(Identifier.withDefaultNamespace(name));
        ChunkPos chunk = new ChunkPos(x >> 4, z >> 4);
        Game.level().getChunkSource().getChunk(chunk.x(), chunk.z(), true).setStartForStructure(structure,
                new StructureStart(structure, chunk, new BoundingBox(x - 5, 65, z - 5, x + 5, 75, z + 5)));
    }

    @Test
    void j63GraveAndDiscoveryWaypointsArriveAndAreSaved() throws Exception {
        var player = Game.reset(5000, 70, 300);
        BlockPos grave = new BlockPos(5005, 70, 300);
        GraveWaypoints.add(player, grave);
        Game.tick(1);
        assertTrue(saved().contains("墓\tminecraft:overworld\t5005\t70\t300"), saved());
        // The server finds the player in a swamp hut within a second and sends a waypoint.
        structure("swamp_hut", 5000, 300);
        Game.tick(21);
        assertTrue(saved().contains("沼地の小屋\tminecraft:overworld\t5000\t70\t300"), saved());
        // A group line whose colour is no number costs the next login no points.
        Game.post(new ClientPlayerNetworkEvent.LoggingOut());
        Files.writeString(world().resolve("waypoints.txt"), "#G\tt5-hand\tred\t0\n" + saved());
        Game.post(new ClientPlayerNetworkEvent.LoggingIn());
        assertNotNull(at(grave));
    }

    @Test
    void graveRemovalSparesOtherPoints() {
        var player = Game.reset(5000, 70, 1400);
        BlockPos spot = new BlockPos(5003, 70, 1400);
        ClientMap.waypoints().add(new Waypoints.Point("t5-mine", OVERWORLD, spot, 0xFFFFFF));
        GraveWaypoints.add(player, spot);
        GraveWaypoints.remove(player, spot);
        Game.tick(1);
        assertEquals("t5-mine", at(spot).name());
    }
}

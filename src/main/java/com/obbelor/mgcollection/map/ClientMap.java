package com.obbelor.mgcollection.map;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.ClientSlimeAreas;
import com.obbelor.mgcollection.settings.ClientTeammates;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;

import org.jspecify.annotations.Nullable;

/**
 * Owns the map's client state: the stored tiles, biome tables and waypoints of
 * the current world, and the scanning of loaded chunks into tiles.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientMap {
    /**
     * In client ticks; at 20 ticks a second this is a flush every 30 seconds.
     */
    private static final int SAVE_INTERVAL = 600;

    private ClientMap() {
    }

    private static final Map<Identifier, MapTiles> TILES = new HashMap<>();
    private static @Nullable Waypoints waypoints;
    private static @Nullable String worldName;
    private static int countdown = SAVE_INTERVAL;

    // Biome index tables, per dimension.
    private static final Map<Identifier, BiomeTable> BIOMES = new HashMap<>();

    /** The recorded biome id at a world position, or null when unmapped. */
    public static @Nullable Identifier storedBiome(Identifier dimension, int wx, int wz) {
        ChunkPos pos = new ChunkPos(wx >> 4, wz >> 4);
        byte[] region = region(dimension, pos);
        BiomeTable table = biomes(dimension);
        if (region == null || table == null) {
            return null;
        }
        // Each chunk is 256 columns of 12 bytes inside its region; byte 8 of the column is the
        // biome index.
        int index = region[MapTiles.chunkOffset(pos)
                + ((Math.floorMod(wz, 16) * 16 + Math.floorMod(wx, 16)) * MapTiles.PER_BLOCK)
                + MapTiles.BIOME] & 0xFF;
        // An index this table has never heard of gives no name.
        return table.nameOf(index);
    }

    public static @Nullable BiomeTable biomes(Identifier dimension) {
        if (worldName == null) {
            return null;
        }
        // One table per dimension, stored under the world folder and named namespace_path, for
        // example minecraft_overworld.
        return BIOMES.computeIfAbsent(dimension, id -> new BiomeTable(
                root().resolve(worldName).resolve(id.getNamespace() + "_" + id.getPath()).resolve("biomes.txt")));
    }

    public static @Nullable MapTiles tiles(Identifier dimension) {
        if (worldName == null) {
            return null;
        }
        // Null before login, so chunks loaded without a world name are never queued or stored.
        return TILES.computeIfAbsent(dimension, id -> new MapTiles(
                root().resolve(worldName).resolve(id.getNamespace() + "_" + id.getPath())));
    }

    public static Waypoints waypoints() {
        if (waypoints == null) {
            // Without a world name the waypoints go to an "unknown" folder shared by every such
            // session.
            waypoints = new Waypoints(root().resolve(worldName == null ? "unknown" : worldName)
                    .resolve("waypoints.txt"));
            waypoints.load();
        }
        return waypoints;
    }

    private static Path root() {
        return FMLPaths.GAMEDIR.get().resolve("mgcollection-map");
    }

    // ----- Worlds and chunks -------------------------------------------------

    // Before the other login handlers, which use this world's waypoints (the Xaero import).
    @SubscribeEvent(priority = EventPriority.HIGH)
    static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        MGErrors.guard("ClientMap.onLoggingIn", () -> {
            worldName = currentWorldName();
            BlockPalette.forget(); // colours depend on the loaded resource packs
            // Tiles are cleared without saving here; BIOMES is not cleared, and relies on logout
            // having done so.
            TILES.clear();
            waypoints = null;
            waypoints();
        });
    }

    @SubscribeEvent
    static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        MGErrors.guard("ClientMap.onLoggingOut", () -> {
            ClientTeammates.clear();
            ClientSlimeAreas.clear();
            // A chunk still waiting for a tick must not outlive the world it is from.
            PENDING.clear();
            MapTextures.dropEverything();
            // The id-to-byte mapping dies with the world, but what is on disk must not.
            for (BiomeTable table : BIOMES.values()) {
                table.save();
            }
            // Tables are saved before being dropped, so new indices reach disk before the tiles
            // that use them are closed.
            BIOMES.clear();
            for (MapTiles tiles : TILES.values()) {
                tiles.close();
            }
            TILES.clear();
            if (waypoints != null) {
                waypoints.save();
            }
            waypoints = null;
            worldName = null;
        });
    }

    private static String currentWorldName() {
        Minecraft minecraft = Minecraft.getInstance();
        String name = "unknown";
        if (minecraft.getCurrentServer() != null) {
            name = minecraft.getCurrentServer().ip;
        } else if (minecraft.getSingleplayerServer() != null) {
            name = "single_" + minecraft.getSingleplayerServer().getWorldData().getLevelName();
        }
        // Anything other than letters, digits, dot, dash and underscore becomes an underscore, so
        // a server address is safe as a folder name.
        return name.replaceAll("[^a-zA-Z0-9_.-]", "_");
    }

    /** Queues a loaded chunk to be scanned on a later tick. */
    @SubscribeEvent
    static void onChunkLoad(ChunkEvent.Load event) {
        MGErrors.guard("ClientMap.onChunkLoad", () -> {
            if (!(event.getLevel() instanceof ClientLevel)) {
                return;
            }
            if (!(event.getChunk() instanceof LevelChunk chunk)) {
                return; // only full chunks are queued
            }
            MapTiles tiles = tiles(((ClientLevel) event.getLevel()).dimension().identifier());
            if (tiles == null) {
                return;
            }
            PENDING.add(chunk.getPos().pack());
            // Drop the oldest entry once the queue is full.
            if (PENDING.size() > PENDING_LIMIT) {
                // The head of the queue is the oldest entry, so on overflow the chunk loaded
                // longest ago is dropped.
                PENDING.poll();
            }
        });
    }

    private static final ArrayDeque<Long> PENDING = new ArrayDeque<>();

    private static final int PENDING_LIMIT = 4096;

    private static int caveTurn;

    /** Chunks the next tick may scan: a quarter of the backlog, between 2 and 24. */
    private static int perTick() {
        // With 100 queued, 25 would be a quarter, so 24 are scanned; with 3 queued, 2 are.
        return Math.max(2, Math.min(24, PENDING.size() / 4));
    }

    /** Scans queued chunks that are still loaded. */
    private static void drainPending(ClientLevel level, MapTiles store) {
        int budget = perTick();
        for (int i = 0; i < budget; i++) {
            Long packed = PENDING.poll();
            if (packed == null) {
                return;
            }
            ChunkPos pos = new ChunkPos(ChunkPos.getX(packed), ChunkPos.getZ(packed));
            LevelChunk chunk = level.getChunkSource().getChunk(pos.x(), pos.z(), false);
            if (chunk == null) {
                continue; // unloaded again before its turn
            }
            BiomeTable table = biomes(level.dimension().identifier());
            byte[] tile = ChunkScanner.scan(level, chunk,
                    table == null ? null : biome -> biome.unwrapKey()
                            .map(key -> table.indexOf(key.identifier())).orElse(0));
            if (tile == null) {
                continue; // nothing here to draw
            }
            byte[] old = store.get(pos);
            // Only copied when the stored tile has the same layout; other lengths are replaced
            // without keeping caves.
            if (old != null && old.length == tile.length) {
                // A surface scan does not fill the cave layer, so keep the stored one.
                for (int j = 0; j < 256; j++) {
                    System.arraycopy(old, j * MapTiles.PER_BLOCK + MapTiles.CAVE,
                            tile, j * MapTiles.PER_BLOCK + MapTiles.CAVE, 4);
                    tile[j * MapTiles.PER_BLOCK + MapTiles.LIGHT_CAVE] =
                            old[j * MapTiles.PER_BLOCK + MapTiles.LIGHT_CAVE];
                }
            }
            store.put(pos, tile);
            MapTextures.dirtyEverywhere(pos);
        }
    }

    /**
     * Drains the scan queue, and while the player is underground refreshes the
     * cave layer of the chunks around them.
     */
    @SubscribeEvent
    static void onCaveTick(ClientTickEvent.Post event) {
        MGErrors.guard("ClientMap.onCaveTick", () -> {
            Minecraft minecraft = Minecraft.getInstance();
            LocalPlayer player = minecraft.player;
            ClientLevel level = minecraft.level;
            if (player == null || level == null) {
                return;
            }
            // Before anything is skipped: the load handler only queues chunks,
            // so this is the only place they are ever scanned.
            MapTiles store = tiles(level.dimension().identifier());
            if (store != null) {
                drainPending(level, store);
            }
            // Cave scans run every fourth tick, and only out of sight of the sky.
            if ((level.getGameTime() & 3) != 0 || level.canSeeSky(player.blockPosition())) {
                return;
            }
            MapTiles tiles = tiles(level.dimension().identifier());
            if (tiles == null) {
                return;
            }
            // One chunk per pass, cycling through the 3x3 around the player.
            caveTurn = (caveTurn + 1) % 9;
            ChunkPos here = ChunkPos.containing(player.blockPosition());
            ChunkPos target = new ChunkPos(here.x() + caveTurn % 3 - 1, here.z() + caveTurn / 3 - 1);
            LevelChunk chunk = level.getChunkSource().getChunk(target.x(), target.z(), false);
            if (chunk == null) {
                return;
            }
            byte[] tile = tiles.get(target);
            if (tile == null) {
                // A chunk with no stored tile is given a fresh surface scan first, so the cave
                // layer has a tile to fill.
                tile = ChunkScanner.scan(level, chunk);
                if (tile == null) {
                    return;
                }
            }
            ChunkScanner.scanCave(level, chunk, tile, player.getBlockY());
            tiles.put(target, tile);
            MapTextures.dirtyEverywhere(target);
        });
    }

    // ----- Flushing ----------------------------------------------------------

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        // Runs every tick even outside a world; with empty maps the flush does nothing.
        if (--countdown > 0) {
            return;
        }
        countdown = SAVE_INTERVAL;
        MGErrors.guard("ClientMap.save", () -> {
            for (MapTiles tiles : TILES.values()) {
                tiles.save();
            }
            for (BiomeTable table : BIOMES.values()) {
                table.save();
            }
        });
    }

    // ----- Read access -------------------------------------------------------

    /** One stored region's raw tiles, or null when it has not been seen. */
    public static byte @Nullable [] region(Identifier dimension, ChunkPos pos) {
        MapTiles tiles = tiles(dimension);
        return tiles == null ? null : tiles.peekRegion(pos);
    }

    /** Regions this client has tiles for. */
    public static Set<Long> knownRegions(Identifier dimension) {
        MapTiles tiles = tiles(dimension);
        return tiles == null ? Set.of() : tiles.knownRegions();
    }

    /** One stored chunk's raw tile, or null when it has not been seen. */
    public static byte @Nullable [] tile(Identifier dimension, ChunkPos pos) {
        MapTiles tiles = tiles(dimension);
        return tiles == null ? null : tiles.get(pos);
    }
}

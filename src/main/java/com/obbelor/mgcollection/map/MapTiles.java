package com.obbelor.mgcollection.map;

import com.obbelor.mgcollection.MGErrors;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;

import org.jspecify.annotations.Nullable;

/**
 * Region store for the world map: one tile per chunk holding {@link #PER_BLOCK} bytes for every
 * block column.
 *
 * <p>Storage is gzip'd regions ({@code r.<rx>.<rz>.mgm}): 32x32 chunks, their records stored
 * whole so any one chunk stays reachable as {@code offset = (z*32 + x) * CHUNK_BYTES}. Files
 * written with a smaller per-block size are widened when read.
 */
public final class MapTiles {
    /** Chunks per side of a region file. */
    private static final int REGION = 32;

    /** Bytes per block column record. */
    public static final int PER_BLOCK = 12;

    /**
     * Byte offsets inside one block's PER_BLOCK record; each field ends before the next starts, so
     * SURFACE and CAVE span four bytes each and the rest one byte.
     */
    public static final int SURFACE = 0;
    public static final int CAVE = 4;
    public static final int BIOME = 8;
    /** Light at the surface top. */
    public static final int LIGHT_SURFACE = 9;
    /** Light at the cave layer. */
    public static final int LIGHT_CAVE = 10;
    /** What kind the column's surface top is. */
    public static final int KIND = 11;

    /**
     * Values stored in the KIND byte. An unwritten column reads as zero, so it comes back as
     * KIND_UNKNOWN.
     */
    public static final int KIND_UNKNOWN = 0;
    public static final int KIND_WATER = 1;
    public static final int KIND_GRASS = 2;
    public static final int KIND_WATER_FLOOR = 4;

    public static final int KIND_LEAVES = 3;

    /** Bytes per chunk record. */
    public static final int CHUNK_BYTES = 256 * PER_BLOCK;

    /**
     * Key of the in-memory regions is the packed region x/z, as built by regionKey, not a chunk
     * position.
     */
    private final Path directory;
    private final Map<Long, byte[]> regions = new HashMap<>();
    /**
     * Null until knownRegions first scans the directory; put keeps it current afterwards.
     */
    private @Nullable Set<Long> known;
    /**
     * Regions changed since the last save; save writes only these.
     */
    private final Set<Long> dirty = new HashSet<>();

    public MapTiles(Path directory) {
        this.directory = directory;
    }

    /** Maps a biome to its stored index. */
    public interface BiomeSink {
        int index(Holder<Biome> biome);
    }

    /**
     * The whole region a chunk lives in, or null when there is none. The chunk's record starts
     * at {@code MapTiles.chunkOffset}, (z*32 + x) * CHUNK_BYTES.
     */
    public byte @Nullable [] peekRegion(ChunkPos pos) {
        return region(pos, false);
    }

    public static int chunkOffset(ChunkPos pos) {
        return offset(pos);
    }

    public static long regionOf(ChunkPos pos) {
        return regionKey(pos);
    }

    /** The stored record of a chunk, or null when nothing was ever written for it. */
    public byte @Nullable [] get(ChunkPos pos) {
        byte[] region = region(pos, false);
        if (region == null) {
            return null;
        }
        int offset = offset(pos);
        // An all-zero slot was never written.
        for (int i = 0; i < CHUNK_BYTES; i++) {
            // The first non-zero byte proves the slot was written; a record that is all zero on
            // purpose reads as absent.
            if (region[offset + i] != 0) {
                // Returns a copy, so changing it does not touch the loaded region; write back with
                // put.
                byte[] tile = new byte[CHUNK_BYTES];
                System.arraycopy(region, offset, tile, 0, CHUNK_BYTES);
                return tile;
            }
        }
        return null;
    }

    /**
     * Region keys of all regions in memory or on disk. The directory is scanned once and the
     * result cached.
     */
    public Set<Long> knownRegions() {
        if (known == null) {
            // Starts from the loaded regions so ones created but not yet saved are listed too.
            Set<Long> found = new HashSet<>(regions.keySet());
            try (Stream<Path> files = Files.list(directory)) {
                files.forEach(path -> {
                    String name = path.getFileName().toString();
                    if (!(name.startsWith("r.") && name.endsWith(".mgm"))) {
                        return;
                    }
                    // Strips the two-character prefix and four-character suffix, so "r.-1.3.mgm"
                    // gives the parts "-1" and "3".
                    String[] parts = name.substring(2, name.length() - 4).split("\\.");
                    if (parts.length != 2) {
                        return;
                    }
                    try {
                        // Region coordinates are packed with ChunkPos.pack, the same form
                        // regionKey produces.
                        found.add(ChunkPos.pack(
                                Integer.parseInt(parts[0]), Integer.parseInt(parts[1])));
                    } catch (NumberFormatException ignored) {
                    }
                });
            } catch (IOException ignored) {
            }
            known = found;
        }
        return known;
    }

    /** Copies a chunk's record in. Marks its region dirty; saving is the caller's call. */
    public void put(ChunkPos pos, byte[] tile) {
        // Creates a zero-filled region when none exists, so the first put into a new area
        // succeeds.
        byte[] region = region(pos, true);
        if (region == null) {
            return;
        }
        // Copies exactly CHUNK_BYTES; a shorter tile throws and a longer one has its tail ignored.
        System.arraycopy(tile, 0, region, offset(pos), CHUNK_BYTES);
        dirty.add(regionKey(pos));
        // Keep the cached key set current.
        if (known != null) {
            known.add(regionKey(pos));
        }
    }

    private static long regionKey(ChunkPos pos) {
        // floorDiv rounds toward negative infinity, so chunk x = -1 falls in region -1, not 0.
        return ChunkPos.pack(Math.floorDiv(pos.x(), REGION), Math.floorDiv(pos.z(), REGION));
    }

    private static int offset(ChunkPos pos) {
        // floorMod keeps the slot in 0..31 for negative chunks: x = -1 maps to slot 31.
        int x = Math.floorMod(pos.x(), REGION);
        int z = Math.floorMod(pos.z(), REGION);
        // Example: chunk (3, 2) gives (2*32 + 3) * 3072 = 205824.
        return (z * REGION + x) * CHUNK_BYTES;
    }

    /** The region a chunk lives in, loaded from disk or, when create is set, newly zero-filled. */
    private byte @Nullable [] region(ChunkPos pos, boolean create) {
        long key = regionKey(pos);
        byte[] region = regions.get(key);
        if (region != null) {
            return region;
        }
        region = read(key);
        if (region == null && create) {
            // A new region holds 32*32*3072 = 3,145,728 bytes, all zero, so every chunk in it
            // reads as unwritten.
            region = new byte[REGION * REGION * CHUNK_BYTES];
        }
        if (region != null) {
            // A region read from disk or newly created stays cached until close; one that failed
            // to read is not cached and is read again next time.
            regions.put(key, region);
        }
        return region;
    }

    private Path file(long key) {
        return directory.resolve("r." + ChunkPos.getX(key) + "." + ChunkPos.getZ(key) + ".mgm");
    }

    private byte @Nullable [] read(long key) {
        Path path = file(key);
        if (!Files.exists(path)) {
            return null;
        }
        try (InputStream raw = Files.newInputStream(path); InputStream in = new GZIPInputStream(raw)) {
            byte[] data = in.readAllBytes();
            // A region already in the current 12-byte layout is used as is.
            if (data.length == REGION * REGION * CHUNK_BYTES) {
                return data;
            }
            // Widen an older layout block by block: each old record is copied to the start of
            // its new slot, the newer fields are left zero.
            for (int oldPerBlock : new int[] {4, 8, 9, 11}) {
                // Only an exact old size is recognised; a file of any other length is treated as
                // missing.
                if (data.length == REGION * REGION * 256 * oldPerBlock) {
                    byte[] widened = new byte[REGION * REGION * CHUNK_BYTES];
                    // Each old record moves to the start of its 12-byte slot, e.g. block 1 of a
                    // 4-byte file goes from byte 4 to byte 12.
                    int blocks = data.length / oldPerBlock;
                    for (int block = 0; block < blocks; block++) {
                        System.arraycopy(data, block * oldPerBlock, widened, block * PER_BLOCK, oldPerBlock);
                    }
                    return widened;
                }
            }
            // A region that cannot be read is not cached, so a later put builds a zero-filled one
            // and the next save replaces the file.
            return null;
        } catch (IOException error) {
            MGErrors.record("MapTiles.read", error);
            return null;
        }
    }

    /** Writes only the regions that changed since the last save. */
    public void save() {
        if (dirty.isEmpty()) {
            return;
        }
        // The dirty set is copied and cleared before writing, so a region that fails to write is
        // not retried until it changes again.
        Set<Long> keys = new HashSet<>(dirty);
        dirty.clear();
        try {
            Files.createDirectories(directory);
        } catch (IOException error) {
            MGErrors.record("MapTiles.save", error);
            return;
        }
        for (long key : keys) {
            byte[] region = regions.get(key);
            if (region == null) {
                continue;
            }
            // Writes the whole region in the current layout, so a widened file is stored in the
            // new size from then on.
            try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(file(key)))) {
                out.write(region);
            } catch (IOException error) {
                MGErrors.record("MapTiles.save", error);
            }
        }
    }

    /** Saves, then drops the loaded regions. */
    public void close() {
        save();
        // After close, later reads load from disk again.
        regions.clear();
        dirty.clear();
    }
}

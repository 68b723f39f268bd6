package com.obbelor.mgcollection.map;

import com.obbelor.mgcollection.MGErrors;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.ExternalTextureProvider;
import net.minecraft.client.renderer.texture.TextureResources;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;

import org.jspecify.annotations.Nullable;

/**
 * 地図の領域ごとのテクスチャーを管理する。塗りは別スレッドで行い、完成した画像はフレームの終わりにテクスチャーへ登録する。
 */
public final class MapTextures {

    /**
     * Every instance registers itself here in the constructor.
     */
    private static final List<MapTextures> ALL = new ArrayList<>();

    private final String tag;

    public static final int REGION_BLOCKS = 512;

    /**
     * 1領域分のテクスチャー。
     */
    public static final class Tile {

        private final long key;

        private @Nullable TextureResources texture;
        private @Nullable Identifier id;
        private int lod;
        private boolean stale;
        private boolean painting;
        private long usedAt;

        private Tile(long key) {
            this.key = key;
        }

        public boolean ready() {
            return texture != null;
        }

        public GpuTextureView view() {
            return texture.textureView();
        }

        public Identifier id() {
            return id;
        }

        /**
         * テクスチャーの一辺のピクセル数。
         */
        public int pixels() {
            // For example, lod 4 gives 128 pixels. The max guards against a lod of 0 before the
            // first paint.
            return REGION_BLOCKS / Math.max(1, lod);
        }
    }

    /**
     * Holds the band, layer and dimension from when painting started, so end() can discard results
     * that no longer match.
     */
    private record Done(long key, int lod, NativeImage image, int band, int layer, Identifier dimension) {
    }

    private record Retired(TextureResources texture, @Nullable Identifier id, long frame) {
    }

    private final List<Retired> graveyard = new ArrayList<>();
    private final Map<Long, Tile> tiles = new HashMap<>();
    /**
     * Concurrent because the worker thread adds results and the frame thread polls them.
     */
    private final ConcurrentLinkedQueue<Done> done = new ConcurrentLinkedQueue<>();
    private final List<long[]> wanted = new ArrayList<>();
    private @Nullable Identifier dimension;
    private int layer;
    private int band = -1;
    private long frame;
    private static int serial;

    /**
     * フレームの開始。ディメンションか層が変わったら全タイルを捨て、明るさが変わったら塗り直しにする。
     */
    public void begin(Identifier currentDimension, int currentLayer, int lightBand) {
        // A dimension or layer change drops every tile. A light band change only marks tiles
        // stale, so old textures stay visible until they are repainted.
        boolean changed = !currentDimension.equals(dimension) || currentLayer != layer;
        if (changed) dropAll();
        if (changed || lightBand != band) {
            for (Tile tile : tiles.values()) tile.stale = true;
        }
        dimension = currentDimension;
        layer = currentLayer;
        band = lightBand;
        frame++;
        wanted.clear();
    }

    /**
     * 領域のタイルを求める。塗り直しが必要なら候補に加え、テクスチャーがまだなければ null を返す。
     */
    public @Nullable Tile request(long regionKey, int wantedLod, long distance) {
        // Requesting a tile creates it and refreshes usedAt, which keeps it from being removed
        // after KEEP_FRAMES.
        Tile tile = tiles.computeIfAbsent(regionKey, Tile::new);
        tile.usedAt = frame;

        int lod = snap(wantedLod);
        // Each entry is {distance, key, lod}. Tiles already painting are not queued again.
        if (!tile.painting && (tile.lod != lod || tile.stale))
            wanted.add(new long[]{distance, regionKey, lod});

        return tile.texture == null ? null : tile;
    }

    /**
     * フレームの終わり。完成した画像を登録し、近い順に塗りを始め、使われていないタイルと古いテクスチャーを片付ける。
     */
    public void end() {
        Done ready;
        while ((ready = done.poll()) != null) {
            Tile tile = tiles.get(ready.key());
            // The painting flag is cleared so the tile can be started again under the new
            // conditions.
            if (tile == null || ready.band() != band ||
                    ready.layer() != layer || !ready.dimension().equals(dimension)) {
                // 条件が変わった後に届いた画像は捨てる。
                ready.image().close();
                if (tile != null) tile.painting = false;
                continue;
            }

            // The old texture goes to the graveyard instead of being closed at once.
            retire(tile.texture, tile.id);
            tile.texture = TextureResources.from2dImage(() -> "mgcollection_map", ready.image());
            ready.image().close();

            // The serial makes every id unique, so a new texture never shares an id with one still
            // waiting for release.
            tile.id = Identifier.fromNamespaceAndPath("mgcollection",
                    "map/" + tag + "/" + ChunkPos.getX(ready.key()) + "_" + ChunkPos.getZ(ready.key()) + "_" + serial++);
            Minecraft.getInstance().getTextureManager().registerProvider(tile.id,
                    new ExternalTextureProvider(tile.texture));

            tile.lod = ready.lod();
            tile.painting = false;
        }

        // Nearest regions start first, at most STARTS_PER_FRAME of them. Failed starts do not
        // count toward the limit.
        wanted.sort((a, b) -> Long.compare(a[0], b[0]));
        int started = 0;
        for (long[] want : wanted) {
            if (started >= STARTS_PER_FRAME) break;
            if (start(want[1], (int) want[2])) started++;
        }

        tiles.values().removeIf(tile -> {
            // A tile that is painting is never removed, so its result still finds the tile when it
            // arrives.
            if (!tile.painting && frame - tile.usedAt >= KEEP_FRAMES) {
                retire(tile.texture, tile.id);
                return true;
            }

            return false;
        });

        // 古いテクスチャーは数フレーム待ってから閉じる。
        graveyard.removeIf(retired -> {
            // Textures are closed only after RETIRE_DELAY frames.
            if (frame - retired.frame() < RETIRE_DELAY) return false;
            close(retired);
            return true;
        });
    }

    /**
     * テクスチャーを後で閉じるために預ける。
     */
    private void retire(@Nullable TextureResources texture, @Nullable Identifier id) {
        if (texture != null) graveyard.add(new Retired(texture, id, frame));
    }

    /**
     * 周囲の領域データを写し取り、別スレッドで塗りを始める。始めたら true。
     */
    private boolean start(long regionKey, int lod) {
        Tile tile = tiles.get(regionKey);
        if (tile == null || tile.painting || dimension == null) return false;

        int regionX = ChunkPos.getX(regionKey);
        int regionZ = ChunkPos.getZ(regionKey);

        // 中央と隣接する8領域のデータ。
        Map<Long, byte[]> snapshot = new HashMap<>(16);
        for (int dz = -1; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                long key = ChunkPos.pack(regionX + dx, regionZ + dz);
                // A region spans 32 chunks, so region coordinates times 32 give the region's
                // corner chunk. Neighbour entries may be null.
                snapshot.put(key, ClientMap.region(dimension, new ChunkPos((regionX + dx) * 32, (regionZ + dz) * 32)));
            }
        }

        // Painting does not start without data for the centre region.
        if (snapshot.get(regionKey) == null) return false;

        int pixels = REGION_BLOCKS / lod;
        NativeImage image = new NativeImage(pixels, pixels, false);
        // The state is captured at start, so the result can be compared with the state in effect
        // when it arrives.
        int currentBand = band;
        int currentLayer = layer;
        Identifier currentDimension = dimension;
        // For example, band 4 gives day 0.5.
        float day = (currentBand / 8.0f);
        tile.painting = true;
        // Cleared when painting starts, not when the result arrives, so a markDirty in between
        // keeps the tile stale and it is painted again.
        tile.stale = false;

        WORKER.execute(() -> {
            try {
                MGErrors.guard("MapTextures.paint", () -> paint(image, snapshot, regionX, regionZ, lod, currentLayer, day));
            } finally {
                // The result is queued even if painting throws, so end() or dropAll() always
                // clears the painting flag.
                done.add(new Done(regionKey, lod, image, currentBand, currentLayer, currentDimension));
            }
        });

        return true;
    }

    /**
     * 写し取った領域データから画像を塗る。陰影のために周囲に余白を取ってセルを集める。
     */
    private static void paint(NativeImage image, Map<Long, byte[]> snapshot, int regionX, int regionZ, int lod, int layer, float day) {
        MapPainter.Regions regions = snapshot::get;
        int pixels = REGION_BLOCKS / lod;
        int baseX = regionX * REGION_BLOCKS;
        int baseZ = regionZ * REGION_BLOCKS;
        // The margin covers the neighbours that shade reads, up to 16 cells back. That is margin *
        // lod blocks in world units.
        int margin = 16;
        int width = pixels + margin * 2;

        final long[] cells = new long[width * width];
        for (int gy = 0; gy < width; gy++) {
            int wz = baseZ + (gy - margin) * lod;
            for (int gx = 0; gx < width; gx++)
                cells[gy * width + gx] = MapPainter.cell(regions, baseX + (gx - margin) * lod, wz, lod, layer);
        }

        for (int py = 0; py < pixels; py++) {
            int gy = py + margin;
            for (int px = 0; px < pixels; px++) {
                int gx = px + margin;
                long here = cells[gy * width + gx];

                // A zero cell means no data and becomes a fully transparent pixel.
                if (here == 0L) {
                    image.setPixel(px, py, 0);
                    continue;
                }

                image.setPixel(px, py, MapPainter.shade(
                        here,
                        cells[(gy - 1) * width + gx],
                        cells[gy * width + (gx - 1)],
                        cells[(gy - 4) * width + gx],
                        cells[gy * width + (gx - 4)],
                        cells[(gy - 16) * width + gx],
                        cells[gy * width + (gx - 16)],
                        lod, layer, day,
                        baseX + px * lod, baseZ + py * lod));
            }
        }
    }

    /**
     * 塗り中の仕事が終わるのを待ち、全タイルとテクスチャーを捨てる。
     */
    public void dropAll() {
        for (Tile tile : tiles.values()) {
            // Spins until the worker delivers this tile's result. The worker always queues one, so
            // the loop ends. Results that arrive here are discarded.
            while (tile.painting) {
                Done pending = done.poll();
                if (pending != null) {
                    Tile owner = tiles.get(pending.key());
                    if (owner != null) owner.painting = false;
                    pending.image().close();
                } else Thread.onSpinWait();
            }

            retire(tile.texture, tile.id);
        }
        tiles.clear();
        // Here the graveyard is closed immediately, without RETIRE_DELAY.
        for (Retired retired : graveyard) close(retired);
        graveyard.clear();
        Done leftover;
        while ((leftover = done.poll()) != null) leftover.image().close();
    }

    /**
     * チャンクを含む領域のタイルを塗り直しにする。
     */
    public void markDirty(ChunkPos pos) {
        Tile tile = tiles.get(MapTiles.regionOf(pos));
        if (tile != null) tile.stale = true;
    }

    private static void close(Retired retired) {
        if (retired.id() != null) Minecraft.getInstance().getTextureManager().release(retired.id());
        retired.texture().close();
    }

    /**
     * タイルの状態を表す文字列。
     */
    public String debug(long key) {
        Tile tile = tiles.get(key);
        if (tile == null) return "枠なし";

        return (tile.texture == null ? "絵なし" : "絵あり") + " 粗さ=" + tile.lod
                + (tile.painting ? " 塗り中" : "") + (tile.stale ? " 要塗直し" : "");
    }

    public int count() {
        return tiles.size();
    }

    private static final int STARTS_PER_FRAME = 4;
    private static final int KEEP_FRAMES = 600;

    /**
     * テクスチャーを閉じるまで待つフレーム数。
     */
    private static final int RETIRE_DELAY = 3;

    /**
     * 使える粗さの段階。
     */
    private static final int[] LODS = {1, 2, 4, 8, 16, 32, 64};

    private static int snap(int wanted) {
        int best = LODS[0];

        // Picks the largest step not above wanted. Values below 1 give 1 and values above 64 give
        // 64; for example, 20 gives 16.
        for (int lod : LODS) if (lod <= wanted) best = lod;
        return best;
    }

    /**
     * 表示倍率に合う粗さ。
     */
    public static int lodFor(double scale) {
        // For example, scale 0.25 gives 4 and any scale of 1 or more gives 1. The 0.0001 floor
        // avoids dividing by zero and then snaps to 64.
        return snap(Math.max(1, (int) Math.floor(1.0 / Math.max(0.0001, scale))));
    }

    /**
     * A single daemon thread, so paints run one at a time and do not keep the process alive.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "mgcollection-map-paint");
        thread.setDaemon(true);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    });

    public MapTextures(String tag) {
        this.tag = tag;
        ALL.add(this);
    }

    /**
     * 全インスタンスでチャンクを含むタイルを塗り直しにする。
     */
    public static void dirtyEverywhere(ChunkPos pos) {
        for (MapTextures textures : ALL) textures.markDirty(pos);
    }

    /**
     * 全インスタンスのタイルを捨てる。
     */
    public static void dropEverything() {
        for (MapTextures textures : ALL) textures.dropAll();
    }

}

/*
 * Turns stored per-block map data into ARGB pixel colours, with no UI dependency. sample reads one
 * block's bytes from a region array supplied through Regions, adjusts the surface colour by kind
 * in dress, and packs colour, height, light, leaf lift and a water flag into a long. average
 * merges step×step such cells. color fetches the centre cell plus neighbours 1, 4 and 16 steps
 * toward −x and −z, and shade turns their height differences into relief before applying tone,
 * brightness and block-light glow. rememberWater fills a shared per-biome table that seabed
 * colouring reads on later calls.
 */
package com.obbelor.mgcollection.map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * マップの絵作り。保存済みの地形データから画素の色を作る、UIに依存しない純ロジック。
 */
public final class MapPainter {

    private MapPainter() {}

    /** 昼なら高く、夜なら下がる 0..1。 */
    public static float dayFactor(Level level) {
        // Dimensions without sky light get 0. Otherwise sky darkening lowers the factor: darken 0
        // gives 1 and darken 11 gives 0.15; the max only matters for darken above about 12.9.
        if (!level.dimensionType().hasSkyLight()) return 0f;
        return Math.max(0f, 1f - level.getSkyDarken() / 11f * 0.85f);
    }

    /**
     * Lowest brightness; brightness maps its 0..1 light onto FLOOR..1.
     */
    private static final float FLOOR = 0.32f;
    private static final float GLOW = 0.55f;       // 灯りの暖色の強さ
    private static final float GLOW_FLOOR = 0.8f;   // ブロック光がこの割合を超えると灯る

    private static final float BLOCK_LIGHT = 0.75f;
    private static final float WARM_R = 255f;       // 灯りの暖色（0..255）
    private static final float WARM_G = 150f;
    private static final float WARM_B = 45f;

    /**
     * Height band width for contour edges; with 1, any height difference to the near −x or −z
     * neighbour darkens a dry pixel.
     */
    private static final int CONTOUR = 1;
    private static final float EDGE = 0.76f;        // 等高線の縁の暗さ

    /** 陰影全体の持ち上げ。 */
    private static final float LIFT = 1.12f;


    /**
     * Packed cell layout shared by sample, average and shade: bits 0–23 RGB, 24–31 height, 32–39
     * light (sky nibble high, block nibble low), 40–43 leaf lift, bit 48 water.
     */
    private static final long WATER_BIT = 1L << 48;
    private static final int LEAF_SHIFT = 40;
    private static final long LEAF_MASK = 15L << LEAF_SHIFT;
    private static final float LEAF_SCALE = 0.45f;
    private static final float WATER_SLOPE_MAX = 4f;

    /**
     * tone pulls channels toward their maximum by SATURATION, but keeps the resulting saturation
     * at or below SATURATION_CAP; VALUE then scales all channels.
     */
    private static final float SATURATION = 0.95f;
    private static final float VALUE = 1.0f;
    private static final float SATURATION_CAP = 0.9f;
    private static final int SHALLOW = 0x9FE2FF;
    private static final float GRASS_LIFT = 1.00f;
    private static final float LEAVES_LIFT = 0.86f;
    private static final float LEAVES_VIVID = 1.05f;

    /**
     * Quantises the day factor into bands 0..8, e.g. 0.15 gives 1 and 1 gives 8.
     */
    public static int lightBand(float day) {
        return Math.round(day * 8f);
    }

    public static int color(Regions regions, int wx, int wz, int step, int layer, float day) {
        // An empty centre gives 0; an empty neighbour only contributes no slope.
        long c = average(regions, wx, wz, step, layer);
        if (c == 0L) return 0;

        // Neighbours lie toward −z and −x at 1, 4 and 16 steps for near, middle and far relief;
        // each is itself a step-sized average.
        long dz = average(regions, wx, wz - step, step, layer);
        long dx = average(regions, wx - step, wz, step, layer);
        long dz4 = average(regions, wx, wz - step * 4, step, layer);
        long dx4 = average(regions, wx - step * 4, wz, step, layer);
        long dz16 = average(regions, wx, wz - step * 16, step, layer);
        long dx16 = average(regions, wx - step * 16, wz, step, layer);
        return shade(c, dz, dx, dz4, dx4, dz16, dx16, step, layer, day, wx, wz);
    }

    /**
     * 既にデコード済みの7サンプルから1ピクセル分の色を作る。
     */
    public static int shade(long c, long dz, long dx, long dz4, long dx4, long dz16, long dx16,
                             int step, int layer, float day, int wx, int wz) {
        int hc = height(c);
        boolean wet = (c & WATER_BIT) != 0L;
        // 植生の持ち上げ分は、すぐ隣との勾配にだけ足す。
        float leafDz = (leafLift(c) - leafLift(dz)) / step;
        float leafDx = (leafLift(c) - leafLift(dx)) / step;
        // An empty neighbour skips the leaf term as well as the slope.
        float gz = slope(hc, dz, step, wet) + (dz == 0L ? 0f : leafDz);
        float gx = slope(hc, dx, step, wet) + (dx == 0L ? 0f : leafDx);
        float g4z = slope(hc, dz4, step * 4, wet);
        float g4x = slope(hc, dx4, step * 4, wet);
        float gzz = slope(hc, dz16, step * 16, wet);
        float gxx = slope(hc, dx16, step * 16, wet);

        // 近・中・遠の3段の勾配を重ねて立体感を作る。
        float mult = curve(gx + gz) * 0.45f + curve(g4x + g4z) * 0.3f + curve(gxx + gzz) * 0.25f;

        // curve caps each term at ±3, so mult lies in −3..3 and shade in about 0.41..1.83 before
        // edges. Example: hc 70, near −z neighbour 68 at step 1, all else level: curve(2) ≈ 1.41,
        // mult ≈ 0.64, shade ≈ 1.27, and the contour crossing brings it to about 0.97.
        float shade = (1f + mult * 0.21f) * LIFT;
        if (!wet && crossesContour(hc, dz, dx)) shade *= EDGE;

        // tone works on the 24-bit colour, shaded then scales it by relief times brightness,
        // rescaling to keep hue if any channel passes 255, and glow adds warmth last.
        return glow(shaded(tone((int) (c & 0xFFFFFFL)), shade * brightness(c, layer, day)), c, layer, day);
    }

    /** 強いブロック光のある所を暖色へ寄せる。地表では夜ほど強い。 */
    private static int glow(int color, long cell, int layer, float day) {
        int light = (int) (cell >>> 32) & 0xff;
        float block = (light & 0xf) / 15f;
        if (block <= 0f) return color;
        // Caves get full night weight, so day is ignored there.
        float night = layer == 0 ? 1f - day : 1f;
        // Only block light above 12 glows: 12 gives lit 0, 13 gives 1/3, 15 gives 1; at 15 on the
        // surface with day 0 the smoothstep yields strength 0.55.
        float lit = (block - GLOW_FLOOR) / (1f - GLOW_FLOOR);
        if (lit <= 0f) return color;
        float shape = lit * lit * (3f - 2f * lit);
        float strength = shape * night * GLOW;
        if (strength <= 0f) return color;
        int r = Math.round(mix(color >> 16 & 0xff, WARM_R, strength));
        int g = Math.round(mix(color >> 8 & 0xff, WARM_G, strength));
        int b = Math.round(mix(color & 0xff, WARM_B, strength));
        return 0xff000000 | r << 16 | g << 8 | b;
    }

    private static float mix(int from, float to, float amount) {
        return from + (to - from) * amount;
    }

    /** 符号を保った平方根（大きさは9で頭打ち）。 */
    private static float curve(float value) {
        // Magnitudes above 9 clamp, so the output lies in −3..3; e.g. 4 gives 2 and −1 gives −1.
        return (float) (Math.signum(value) * Math.sqrt(Math.min(9f, Math.abs(value))));
    }

    /** 平均済みの1セルを返す。 */
    public static long cell(Regions regions, int wx, int wz, int step, int layer) {
        // Exposes the same step-averaged packed cell that color uses.
        return average(regions, wx, wz, step, layer);
    }

    /**
     * 彩度を少し抑え、上限も掛ける。
     */
    private static int tone(int c) {
        int r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
        int mx = Math.max(r, Math.max(g, b)), mn = Math.min(r, Math.min(g, b));
        float k = SATURATION;
        // k is lowered so the saturation after scaling, (mx−mn)·k/mx, stays at or below 0.9.
        // Example: pure red 255,0,0 would give 0.95, so k becomes 0.9 and green and blue become
        // 26. Greys and black keep k.
        if (mx > 0) { float mxk = (mx - mn) * SATURATION / mx; if (mxk > SATURATION_CAP) k = SATURATION_CAP * mx / (mx - mn); }
        r = Math.round((mx - (mx - r) * k) * VALUE);
        g = Math.round((mx - (mx - g) * k) * VALUE);
        b = Math.round((mx - (mx - b) * k) * VALUE);
        // The result has no alpha byte; shade passes it through shaded, which adds one.
        return Math.min(255, r) << 16 | Math.min(255, g) << 8 | Math.min(255, b);
    }

    /** step 四方のセルを平均する。step が1以下なら1セルをそのまま使う。 */
    private static long average(Regions regions, int wx, int wz, int step, int layer) {
        if (step <= 1) return sample(regions, wx, wz, layer);
        int span = 1;
        int samples = 0, cr = 0, cg = 0, cb = 0, ch = 0, csky = 0, cblock = 0, cwet = 0, cleaf = 0;
        // Every block of the step×step square starting at (wx, wz) is visited; empty blocks are
        // skipped so they do not darken the average.
        for (int dz = 0; dz < step; dz += span) {
            for (int dx = 0; dx < step; dx += span) {
                long s = sample(regions, wx + dx, wz + dz, layer);
                if (s == 0L) continue;
                cr += (int) (s >> 16) & 0xff;
                cg += (int) (s >> 8) & 0xff;
                cb += (int) s & 0xff;
                ch += height(s);
                int lt = (int) (s >>> 32) & 0xff;
                csky += (lt >> 4) & 0xf;
                cblock += lt & 0xf;
                if ((s & WATER_BIT) != 0L) cwet++;
                cleaf += (int) ((s & LEAF_MASK) >>> LEAF_SHIFT);
                samples++;
            }
        }
        // A square with no data stays empty.
        if (samples == 0) return 0L;
        // Integer division floors each averaged field. The water bit needs more than half the
        // present samples wet, so 2 of 4 is not enough.
        int light = (csky / samples << 4) | (cblock / samples);
        return (cwet * 2 > samples ? WATER_BIT : 0L)
                | ((long) Math.min(15, cleaf / samples) << LEAF_SHIFT)
                | ((long) light << 32) | ((long) (ch / samples) << 24)
                | (long) (cr / samples << 16) | (long) (cg / samples << 8) | (cb / samples);
    }

    /**
     * 地表の色を種類ごとに整える（layer 0 のみ）。
     *  - kind 0 で水に見える色は既定の水色にする。
     *  - kind 1 は水。深さで色を変える。
     *  - kind 2 はそのまま。
     *  - kind 3 は植生。少し暗くして彩度を上げる。
     *  - kind 4 は海底。
     */
    private static int dress(int c, int bits, int layer, int biome) {
        // Cave-layer colours pass through unchanged.
        if (layer != 0) return c;
        // Unknown-kind blocks whose colour passes looksLikeWater get a fixed water colour with
        // foam 0.7.
        if ((bits & 0xf) == MapTiles.KIND_UNKNOWN && looksLikeWater(c)) return water(1056996, 0.7f);
        return switch (bits & 0xf) {
            // The upper nibble of the kind byte becomes foam 0..1 for water, or depth 0..15 for
            // the seabed.
            case MapTiles.KIND_WATER -> water(c, ((bits >> 4) & 0xf) / 15f);
            case MapTiles.KIND_GRASS -> shaded(c, GRASS_LIFT) & 0xffffff;
            case MapTiles.KIND_LEAVES -> vivid(shaded(c, LEAVES_LIFT) & 0xffffff, LEAVES_VIVID);
            case MapTiles.KIND_WATER_FLOOR -> seabed(c, (bits >> 4) & 0xf, biome);
            default -> c;
        };
    }

    /** 水面の色。浅いほど明るい水色へ寄せる。 */
    private static int water(int c, float foam) {
        // Foam 0 blends 55% toward SHALLOW and scales by 1.05; foam 1 skips the blend and scales
        // by 0.55.
        return shaded(mix(c, SHALLOW, 0.55f * (1f - foam)), 1.05f - 0.5f * foam) & 0xffffff;
    }

    /** 海底の色。深いほどバイオームの水色を強め、暗くする。 */
    private static int seabed(int c, int depth, int biome) {
        int water = waterOf(biome);
        // Example: depth 6 blends 0.71 toward the biome water colour and scales by 0.852; depth 12
        // and above blend 0.92, and depth 15 scales by 0.60.
        float blend = 0.50f + 0.42f * Math.min(1f, depth / 12f); // 浅0.50〜深0.92
        return shaded(mix(c, water, blend), 1.02f - 0.42f * (depth / 15f)) & 0xffffff;
    }

    /** バイオームごとの水色を覚える。 */
    public static void rememberWater(int biome, int color) {
        // Biome ids outside 0..255 are ignored. Storing 0 acts like no entry, because waterOf
        // treats 0 as unset.
        if (biome >= 0 && biome < WATER_BY_BIOME.length) WATER_BY_BIOME[biome] = color;
    }
    private static int waterOf(int biome) {
        int c = biome >= 0 && biome < WATER_BY_BIOME.length ? WATER_BY_BIOME[biome] : 0;
        return c != 0 ? c : WATER_DEFAULT;
    }

    /** 彩度を上げる。 */
    private static int vivid(int c, float k) {
        int r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
        // Luminance uses Rec. 709 weights; each channel moves away from it by k and is clamped to
        // 0..255.
        float lum = 0.2126f * r + 0.7152f * g + 0.0722f * b;
        return clamp(lum + (r - lum) * k) << 16
                | clamp(lum + (g - lum) * k) << 8
                | clamp(lum + (b - lum) * k);
    }

    private static int clamp(float v) {
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    /** 青が際立つ色を水とみなす。 */
    private static boolean looksLikeWater(int c) {
        int r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
        // Blue must exceed 150 and lead red by over 60 and green by over 40.
        return b > 150 && b > r + 60 && b > g + 40;
    }

    private static final int[] WATER_BY_BIOME = new int[256];
    private static final int WATER_DEFAULT = 0x3F76E4;

    private static int mix(int from, int to, float amount) {
        float keep = 1f - amount;
        int r = Math.round((from >> 16 & 0xff) * keep + (to >> 16 & 0xff) * amount);
        int g = Math.round((from >> 8 & 0xff) * keep + (to >> 8 & 0xff) * amount);
        int b = Math.round((from & 0xff) * keep + (to & 0xff) * amount);
        return Math.min(255, r) << 16 | Math.min(255, g) << 8 | Math.min(255, b);
    }

    /**
     * 保存された光の値から明るさを出す。光の記録がなければ昼夜だけで決める。
     */
    private static float brightness(long cell, int layer, float day) {
        int light = (int) (cell >>> 32) & 0xff;
        // A zero light byte means no recorded light. The surface then follows day, while caves use
        // a fixed 0.55, giving 0.32 + 0.68·0.55 ≈ 0.69.
        if (light == 0) return FLOOR + (1f - FLOOR) * (layer == 0 ? day : 0.55f);
        float block = (light & 0xf) / 15f;
        float sun = ((light >> 4) & 0xf) / 15f;
        // Block light counts at 75% and does not vary with day; block 15 at night gives 0.75, so
        // brightness 0.83.
        float bright = Math.max(block * BLOCK_LIGHT, sun * day);
        return FLOOR + (1f - FLOOR) * bright;
    }

    /** 1ブロック分を保存データから取り出す。 */
    private static long sample(Regions regions, int wx, int wz, int layer) {
        // The arithmetic shift puts negative world coordinates in the right chunk. An absent
        // region reads as empty.
        ChunkPos pos = new ChunkPos(wx >> 4, wz >> 4);
        byte[] region = regions.at(MapTiles.regionOf(pos));
        if (region == null) return 0L;

        // Each block takes 12 bytes. Offsets 0..7 hold two colour+height groups (one per layer), 8
        // is the biome, 9/10 hold light for the surface/caves, and 11 holds the kind nibble plus a
        // depth/leaf nibble. layer is the offset of its group: 0 for the surface, 4 for the caves.
        int base = MapTiles.chunkOffset(pos) + (Math.floorMod(wz, 16) * 16 + Math.floorMod(wx, 16)) * MapTiles.PER_BLOCK;
        int at = base + layer;
        int r = region[at] & 0xff;
        int g = region[at + 1] & 0xff;
        int b = region[at + 2] & 0xff;
        // A black stored colour marks a block with no data, so it returns empty before any kind
        // adjustment.
        if (r == 0 && g == 0 && b == 0) return 0L;
        {
            int rgb = dress(r << 16 | g << 8 | b, region[base + MapTiles.KIND] & 0xff, layer,
                    region[base + MapTiles.BIOME] & 0xff);
            r = rgb >> 16 & 0xff;
            g = rgb >> 8 & 0xff;
            b = rgb & 0xff;
        }
        int h = region[at + 3] & 0xff;
        int light = region[base + (layer == 0 ? MapTiles.LIGHT_SURFACE : MapTiles.LIGHT_CAVE)] & 0xff;

        int bits = region[base + MapTiles.KIND] & 0xf;
        // Water and seabed kinds both set the water flag, so both get slope limiting and skip
        // contour edges.
        long water = (bits == MapTiles.KIND_WATER || bits == MapTiles.KIND_WATER_FLOOR) ? WATER_BIT : 0L;
        if (bits == MapTiles.KIND_LEAVES) {
            // For leaves, the upper nibble of the kind byte becomes the leaf lift.
            water |= (long) ((region[base + MapTiles.KIND] & 0xff) >> 4) << LEAF_SHIFT;
        }
        return water | ((long) light << 32) | ((long) h << 24) | (r << 16) | (g << 8) | b;
    }

    private static int height(long cell) {
        return (int) (cell >>> 24) & 0xff;
    }

    /**
     * Height of a single unaveraged block; 0 when the block is empty.
     */
    public static int height(Regions regions, int wx, int wz, int layer) {
        return height(sample(regions, wx, wz, layer));
    }

    private static boolean crossesContour(int hc, long dz, long dx) {
        // Neighbours without data never count as crossing.
        int band = Math.floorDiv(hc, CONTOUR);
        return (dz != 0L && Math.floorDiv(height(dz), CONTOUR) != band)
                || (dx != 0L && Math.floorDiv(height(dx), CONTOUR) != band);
    }

    /** 植生の持ち上げ量。 */
    private static float leafLift(long cell) {
        // Leaf nibble 0..15 lifts by up to 6.75 blocks (15 × 0.45).
        return ((cell & LEAF_MASK) >>> LEAF_SHIFT) * LEAF_SCALE;
    }

    private static float slope(int hc, long neighbor, int step, boolean wet) {
        if (neighbor == 0L) return 0f;
        // Positive when the centre is higher than the neighbour; divided by the horizontal
        // distance in blocks.
        float g = (hc - height(neighbor)) / (float) step;
        // 水面では急な段差を勾配に入れない
        return wet && Math.abs(g) > WATER_SLOPE_MAX ? 0f : g;
    }

    /** 色に係数を掛ける。255を超えたら色味を保って縮める。 */
    public static int shaded(int color, float k) {
        // Example: (200,100,50) × 1.5 peaks at 300, so all channels scale by 0.85 to (255,128,64).
        // The result always has full alpha.
        float r = (color >> 16 & 0xff) * k, g = (color >> 8 & 0xff) * k, b = (color & 0xff) * k;
        float peak = Math.max(r, Math.max(g, b));
        if (peak > 255f) { float s = 255f / peak; r *= s; g *= s; b *= s; }
        return 0xff000000 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }

    public interface Regions {
        /**
         * Returns the stored bytes for a key from MapTiles.regionOf, or null when absent; sample
         * then treats every block in that region as empty.
         */
        byte @Nullable [] at(long region);
    }
}

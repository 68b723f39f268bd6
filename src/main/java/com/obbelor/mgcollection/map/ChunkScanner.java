package com.obbelor.mgcollection.map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;

import org.jspecify.annotations.Nullable;

/**
 * チャンクのブロックデータから地図タイルを作る。
 *
 * <p>
 * 1カラムあたり12バイト: 0-3 が地表の色と高さ、4-7 が洞窟の色と高さ、8 がバイオーム、9 が地表の明るさ、10 が洞窟の明るさ、11 が種類。</p>
 */
public final class ChunkScanner {

    /**
     * 溶岩の色。
     */
    private static final int LAVA = 0xCF5A12;

    private ChunkScanner() {
    }

    /**
     * 最上部のブロックの高さ。天井のあるディメンションでは天井の下の最初の床を探し、見つからなければ Integer.MIN_VALUE。
     */
    private static int topOf(ClientLevel level, ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z) {
        if (!level.dimensionType().hasCeiling()) {
            return chunk.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
        }

        int floor = level.getMinY();
        // The search starts at the top of the logical height, for example minY 0 and logicalHeight
        // 128 give y = 127.
        int y = floor + level.dimensionType().logicalHeight() - 1;
        // 天井を抜けて最初の空気まで下る。
        while (y > floor && !chunk.getBlockState(pos.set(x, y, z)).isAir()) y--;
        // 空気を抜けて床まで下る。
        while (y > floor && chunk.getBlockState(pos.set(x, y, z)).isAir()) y--;

        // Reaching the floor means no open floor under the ceiling. The caller skips such columns.
        return y > floor ? y : Integer.MIN_VALUE;
    }

    /**
     * 陰影に使う地面の高さ。葉と幹を除いた高さを返す。天井のあるディメンションでは top をそのまま使う。
     */
    private static int groundOf(ClientLevel level, ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z, int top) {
        if (level.dimensionType().hasCeiling()) return top;

        int y = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        int floor = level.getMinY();
        while (y > floor && chunk.getBlockState(pos.set(x, y, z)).is(BlockTags.LOGS)) y--;

        return y;
    }

    /**
     * 水面から下って最初の水でないブロックの高さ。
     */
    private static int seabedOf(ClientLevel level, ChunkAccess chunk, BlockPos.MutableBlockPos pos, int x, int z, int surface) {
        int floor = level.getMinY();
        int y = surface;

        while (y > floor && chunk.getBlockState(pos.set(x, y, z)).getFluidState().is(FluidTags.WATER)) y--;
        return y;
    }

    /**
     * チャンクをスキャンしてタイルを返す。描くものが何もなければ null。
     */
    public static byte @Nullable [] scan(ClientLevel level, ChunkAccess chunk) {
        return scan(level, chunk, null);
    }

    public static byte @Nullable [] scan(ClientLevel level, ChunkAccess chunk, MapTiles.@Nullable BiomeSink biomes) {
        // 16 x 16 columns at 12 bytes each gives 3072. Skipped columns stay all zero.
        byte[] tile = new byte[MapTiles.CHUNK_BYTES];
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        int baseX = chunk.getPos().getMinBlockX();
        int baseZ = chunk.getPos().getMinBlockZ();
        boolean any = false;

        for (int dz = 0; dz < 16; dz++) {
            for (int dx = 0; dx < 16; dx++) {
                int x = baseX + dx;
                int z = baseZ + dz;
                int y = topOf(level, chunk, pos, x, z);
                if (y == Integer.MIN_VALUE) continue;

                pos.set(x, y, z);
                BlockState state = level.getBlockState(pos);
                MapColor mapColor = state.getMapColor(level, pos);
                // Columns with no map colour are left zeroed, the same as columns with no floor.
                if (mapColor == MapColor.NONE) continue;

                int color = colorOf(level, state, pos, mapColor);
                int kind = MapTiles.KIND_UNKNOWN;
                int shadeY = groundOf(level, chunk, pos, x, z, y);
                // 水は水底の色を使い、深さを種類に記録する。
                if (state.getFluidState().is(FluidTags.WATER)) {
                    int floor = seabedOf(level, chunk, pos, x, z, y);
                    // Depth is clamped to 0..15 to fit in 4 bits. For example, surface 62 and
                    // seabed 55 give 7.
                    int depth = Math.max(0, Math.min(15, y - floor));
                    shadeY = floor;

                    // This moves pos to the seabed. When the bed has no map colour, the water
                    // colour from colorOf is kept.
                    BlockState bed = chunk.getBlockState(pos.set(x, floor, z));
                    MapColor bedColor = bed.getMapColor(level, pos);
                    if (bedColor != MapColor.NONE)
                        color = colorOf(level, bed, pos, bedColor);

                    // The low 4 bits hold the kind (4 water, 3 leaves, 2 grass, 0 other) and the
                    // high 4 bits hold depth or height. For example, depth 7 gives 0x74.
                    kind = (depth << 4) | MapTiles.KIND_WATER_FLOOR;
                    // pos is set back to the surface before the biome is read. Without a sink,
                    // every water colour goes to index 0.
                    MapPainter.rememberWater(biomes == null ? 0 : biomes.index(chunk.getBiome(x, y, z)),
                            level.getBiome(pos.set(x, y, z)).value().getWaterColor() & 0xFFFFFF);
                } else if (state.is(BlockTags.LEAVES)) {
                    // 葉は地面からの高さを種類に記録する。
                    kind = (Math.max(0, Math.min(15, y - shadeY)) << 4) | MapTiles.KIND_LEAVES;
                } else if (isGrass(state)) {
                    kind = MapTiles.KIND_GRASS;
                }

                int index = ((dz * 16 + dx) * MapTiles.PER_BLOCK) + MapTiles.SURFACE;
                tile[index + 0] = (byte) ((color >> 16) & 0xFF);
                tile[index + 1] = (byte) ((color >> 8) & 0xFF);
                tile[index + 2] = (byte) (color & 0xFF);
                // Height is stored relative to minY and clamped to one byte. For example, minY -64
                // and 70 give 134, and heights more than 255 above minY saturate.
                tile[index + 3] = (byte) Math.max(0, Math.min(255, shadeY - level.getMinY()));
                // Light is read one block above the top block, not inside it.
                tile[((dz * 16 + dx) * MapTiles.PER_BLOCK) + MapTiles.LIGHT_SURFACE] = (byte) light(level, pos.set(x, y + 1, z));

                tile[((dz * 16 + dx) * MapTiles.PER_BLOCK) + MapTiles.KIND] = (byte) kind;
                if (biomes != null) {
                    Holder<Biome> biome = chunk.getBiome(x, y, z);
                    // The biome byte is written only when a sink is given, and only the low 8 bits
                    // of the index are kept.
                    tile[((dz * 16 + dx) * MapTiles.PER_BLOCK) + MapTiles.BIOME] = (byte) biomes.index(biome);
                }

                any = true;
            }
        }

        // A tile is returned only if at least one column was written.
        return any ? tile : null;
    }

    /**
     * fromY 付近の洞窟の床をスキャンし、タイルの洞窟用の色・高さ・明るさを書き込む。
     */
    public static void scanCave(ClientLevel level, ChunkAccess chunk, byte[] tile, int fromY) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int baseX = chunk.getPos().getMinBlockX();
        int baseZ = chunk.getPos().getMinBlockZ();
        // The window runs from 40 below to 3 above fromY, clamped to the world's height range.
        int bottom = Math.max(level.getMinY(), fromY - 40);
        int top = Math.min(level.getMaxY(), fromY + 3);

        for (int dz = 0; dz < 16; dz++) {
            for (int dx = 0; dx < 16; dx++) {
                int x = baseX + dx;
                int z = baseZ + dz;
                int y = top;
                while (y > bottom && !chunk.getBlockState(pos.set(x, y, z)).isAir()) y--;
                while (y > bottom && chunk.getBlockState(pos.set(x, y, z)).isAir()) y--;
                // If there is no floor inside the window, the column's cave bytes are left as they
                // were.
                if (y <= bottom) continue;

                BlockState state = chunk.getBlockState(pos.set(x, y, z));
                MapColor mapColor = state.getMapColor(level, pos);
                if (mapColor == MapColor.NONE) continue;

                int color = colorOf(level, state, pos, mapColor);
                int index = ((dz * 16 + dx) * MapTiles.PER_BLOCK) + MapTiles.CAVE;
                tile[index + 0] = (byte) ((color >> 16) & 0xFF);
                tile[index + 1] = (byte) ((color >> 8) & 0xFF);
                tile[index + 2] = (byte) (color & 0xFF);
                tile[index + 3] = (byte) Math.max(0, Math.min(255, y - level.getMinY()));
                // Only block light is stored for caves, masked to 4 bits.
                tile[((dz * 16 + dx) * MapTiles.PER_BLOCK) + MapTiles.LIGHT_CAVE] =
                        (byte) (level.getBrightness(LightLayer.BLOCK, pos.set(x, y + 1, z)) & 0xF);
            }
        }
    }

    /**
     * 空の明るさを上位4ビット、ブロックの明るさを下位4ビットに詰める。
     */
    private static int light(ClientLevel level, BlockPos pos) {
        int sky = level.getBrightness(LightLayer.SKY, pos);
        int block = level.getBrightness(LightLayer.BLOCK, pos);
        // For example, sky 15 and block 7 pack to 0xF7.
        return (Math.min(15, sky) << 4) | Math.min(15, block);
    }

    /**
     * 草として塗るブロックか。
     */
    private static boolean isGrass(BlockState state) {
        return state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS)
                || state.is(Blocks.FERN) || state.is(Blocks.LARGE_FERN) || state.is(Blocks.SUGAR_CANE);
    }

    /**
     * 色の各成分に shade を掛ける。
     */
    private static int darken(int color, float shade) {
        int r = Math.max(0, Math.min(255, Math.round(((color >> 16) & 0xFF) * shade)));
        int g = Math.max(0, Math.min(255, Math.round(((color >> 8) & 0xFF) * shade)));
        int b = Math.max(0, Math.min(255, Math.round((color & 0xFF) * shade)));
        return (r << 16) | (g << 8) | b;
    }

    /**
     * ブロックの地図上の色。溶岩は固定色、水はバイオームの水の色、その他はパレットの色に色合いを掛ける。
     */
    private static int colorOf(ClientLevel level, BlockState state, BlockPos pos, MapColor mapColor) {
        // Lava is checked first and always gets the fixed colour.
        if (state.getFluidState().is(FluidTags.LAVA)) return LAVA;
        if (state.getFluidState().is(FluidTags.WATER)) {
            try {
                // If the biome lookup throws, the palette colour is used instead.
                return level.getBiome(pos).value().getWaterColor() & 0xFFFFFF;
            } catch (RuntimeException ignored) {
                return mapColor.col;
            }
        }

        int base = BlockPalette.colorOf(state, mapColor.col);

        try {
            int tintIndex = BlockPalette.tintIndexOf(state);
            if (tintIndex < 0) return base;

            BlockTintSource source = Minecraft.getInstance().getBlockColors().getTintSource(state, tintIndex);
            if (source == null) return base;
            int tint = source.colorInWorld(state, level, pos) & 0xFFFFFF;
            // 基本色に色合いを成分ごとに掛け合わせる。
            int r = ((base >> 16) & 0xFF) * ((tint >> 16) & 0xFF) / 255;
            int g = ((base >> 8) & 0xFF) * ((tint >> 8) & 0xFF) / 255;
            int b = (base & 0xFF) * (tint & 0xFF) / 255;
            return (r << 16) | (g << 8) | b;
        } catch (RuntimeException ignored) {
            // Any failure in the tint lookup leaves the untinted palette colour.
            return base;
        }
    }
}

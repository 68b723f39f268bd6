/*
 * Draws a minimap on the HUD after each GUI render: it centres on the local player, fills the box
 * with region textures from the mini MapTextures cache for the regions ClientMap knows about, and
 * optionally rotates the terrain to the player's heading. Markers are drawn after the rotated
 * terrain pass, in the same frame, in this order: waypoints, other players and teammates, the
 * player's own arrow, and an optional coordinate line below the box. Arrows go through a chain of
 * arrow overloads that switch to physical pixels and rasterise two anti-aliased triangles. render
 * fills LAST_BLITS and lastBox, and debug reads them back, so the debug lines describe the last
 * drawn frame. mapColor and storedHeight let other callers reach MapPainter through a region
 * reader that caches region arrays.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.map.ClientMap;
import com.obbelor.mgcollection.map.MapPainter;
import com.obbelor.mgcollection.map.MapTextures;
import com.obbelor.mgcollection.map.MapTiles;
import com.obbelor.mgcollection.map.Waypoints;
import com.obbelor.mgcollection.network.TeammatePayload;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.ClientTeammates;
import com.obbelor.mgcollection.settings.MGSettings;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

import org.joml.Matrix3x2fStack;
import org.jspecify.annotations.Nullable;

/**
 * HUD に出すミニマップ。
 * 自キャラを中心に、既知のリージョンのテクスチャを貼って描く。
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientMinimap {

    /** 画面端からの余白 */
    private static final int MARGIN = 6;
    // 枠の外に出すウェイポイント札の文字の縮尺
    private static final float CHIP_SCALE = 0.5F;
    /** 枠の内側にこの余白をとった範囲の外のウェイポイントは枠の端に寄せる */
    private static final int EDGE_MARK = 4;

    private ClientMinimap() {}

    /** 設定の 0〜1000 を画面内の横位置に割り振る */
    public static int placedX(int screenWidth, int size) {
        // The free width is the screen width minus the box and both margins, clamped at 0.
        // Example: width 480, size 128, setting 500 gives span 340 and x = 6 + round(340 * 0.5) =
        // 176.
        int span = Math.max(0, screenWidth - size - MARGIN * 2);
        return MARGIN + Math.round(span * ClientSettings.get(
                MGSettings.MINIMAP_X) / 1000.0F);
    }

    /** 地図の下に座標の帯を出す。ずらしても帯ごと画面に収める */
    public static int placedY(int screenHeight, int size) {
        // 12 more pixels are reserved so the coordinate line under the box stays on screen.
        // Setting 1000 puts the box at the lowest position that still leaves that space.
        int span = Math.max(0, screenHeight - size - MARGIN * 2 - 12);
        return MARGIN + Math.round(span * ClientSettings.get(
                MGSettings.MINIMAP_Y) / 1000.0F);
    }

    // ズーム設定ごとの、1ブロックあたりの物理ピクセル数
    private static double physicalPixelsPerBlock() {
        // Zoom settings 1 to 7 map to the listed densities. Any other value, including 0, falls to
        // 8 physical pixels per block.
        return switch (ClientSettings.get(MGSettings.MINIMAP_ZOOM)) {
            case 1 -> 0.75;
            case 2 -> 1.0;
            case 3 -> 1.5;
            case 4 -> 2.0;
            case 5 -> 3.0;
            case 6 -> 4.0;
            case 7 -> 6.0;
            default -> 8.0;
        };
    }

    /** GUI座標での1ブロックあたりのピクセル数 */
    private static double pixelsPerBlock() {
        // Example: zoom 5 (3.0 physical pixels) at GUI scale 2 gives 1.5 GUI pixels per block.
        return physicalPixelsPerBlock() / guiScale();
    }

    /** GUIスケール（1未満にはしない） */
    private static double guiScale() {
        // The floor of 1 keeps every division by this value finite.
        return Math.max(1, Minecraft.getInstance().getWindow().getGuiScale());
    }

    public static int size() {
        // The box edge length in GUI pixels. The same value is used for width and height.
        return ClientSettings.get(MGSettings.MINIMAP_SIZE);
    }

    private static final Identifier TEXTURE_ID =
            Identifier.fromNamespaceAndPath("mgcollection", "minimap");

    // ミニマップ用のリージョンテクスチャ
    private static final MapTextures TEXTURES = new MapTextures("mini");

    private static @Nullable DynamicTexture texture;
    private static boolean builtCave;
    private static int builtYaw = Integer.MIN_VALUE;
    private static int builtZoom = -1;
    private static long builtAt = Long.MIN_VALUE;
    private static @Nullable Identifier builtDimension;

    @SubscribeEvent
    static void onRenderGui(RenderGuiEvent.Post event) {
        // Runs after the vanilla HUD has drawn. The whole frame goes through MGErrors.guard under
        // this label.
        MGErrors.guard("ClientMinimap.onRenderGui",
                () -> render(event.getGuiGraphics()));
    }

    /**
     * Order matters: the background comes first, then terrain under the scissor and rotated pose,
     * then the outline and markers outside both, so markers are never clipped or rotated by the
     * pose.
     */
    private static void render(GuiGraphicsExtractor graphics) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;

        // Without a player or level nothing is drawn, and LAST_BLITS and lastBox keep their
        // previous frame's values.
        if (player == null || level == null || !ClientSettings.isOn(MGSettings.MINIMAP)) {
            return;
        }
        // 別画面を開いている間はミニマップを隠す
        if (mc.gui.screen() != null) {
            return;
        }

        Identifier dimension = level.dimension().identifier();
        ChunkPos center = ChunkPos.containing(player.blockPosition());
        boolean cave = caveView(level, player);
        boolean fixedNorth = ClientSettings.isOn(MGSettings.MINIMAP_NORTH);
        int size = size();
        int x = placedX(graphics.guiWidth(), size);
        int y = placedY(graphics.guiHeight(), size);

        // 背景は不透明度に合わせて薄くする
        int opacity = ClientSettings.get(MGSettings.MINIMAP_OPACITY);
        // The 0xC0 alpha ceiling scales with opacity. Example: opacity 50 gives 0xC0 * 50 / 100 =
        // 96 (0x60) over a dark grey.
        int background = 0xC0 * opacity / 100;
        graphics.fill(x, y, x + size, y + size, (background << 24) | 0x101010);

        // 地下にいるときは洞窟のレイヤーを描く
        int layer = cave ? MapTiles.CAVE : MapTiles.SURFACE;
        float day = MapPainter.dayFactor(level);
        // Every TEXTURES.request below falls between this begin and the end call after the loop.
        // The light band comes from the level's day factor.
        TEXTURES.begin(dimension, layer, MapPainter.lightBand(day));

        double pixelsPerBlock = pixelsPerBlock();
        double centerX = player.getX();
        double centerZ = player.getZ();
        // 1つのテクスチャはリージョン1つ（512ブロック四方）
        int span = MapTextures.REGION_BLOCKS;
        // The level of detail is chosen from the physical density, not the GUI density, so
        // changing the GUI scale alone does not change it.
        int lod = MapTextures.lodFor(physicalPixelsPerBlock());

        // 北固定でなければ自分の向きに合わせて地図を回す
        float heading = fixedNorth ? 0.0F : 180 - player.getYRot();

        // Cleared each frame so the debug output lists only this frame's blits.
        LAST_BLITS.clear();
        lastBox = x + "," + y + "〜" + (x + size) + "," + (y + size);
        // 地図は枠の中だけに描く
        graphics.enableScissor(x, y, x + size, y + size);
        // 回すのは地形の描画だけ。ウェイポイントなどは自前の cos/sin で位置を回す
        Matrix3x2fStack pose = graphics.pose();
        float cx = x + size / 2.0F;
        float cy = y + size / 2.0F;
        // The rotation turns the pose about the box centre. Heading 180 - yaw puts the player's
        // facing at the top: facing south (yaw 0) rotates 180 degrees so +Z points up.
        pose.pushMatrix();
        if (heading != 0) {
            pose.translate(cx, cy);
            pose.rotate((float) Math.toRadians(heading));
            pose.translate(-cx, -cy);
        }
        // 回すと四隅まで届くよう、読む範囲を広めにとる
        double contentRadius = size / 2.0 / pixelsPerBlock
                * (fixedNorth ? 1.05 : 1.5);
        // Region indices use floor division so negative coordinates land in the correct region.
        // Example: size 128, 1.0 pixels per block and rotation give a radius of 96 blocks. At x =
        // 1000 that is floor(904/512) = 1 to floor(1096/512) = 2.
        int minRx = (int) Math.floor((centerX - contentRadius) / span);
        int maxRx = (int) Math.floor((centerX + contentRadius) / span);
        int minRz = (int) Math.floor((centerZ - contentRadius) / span);
        int maxRz = (int) Math.floor((centerZ + contentRadius) / span);

        // Region keys are packed like ChunkPos values, so getX and getZ unpack the region indices.
        for (long pos : ClientMap.knownRegions(dimension)) {
            int rx = ChunkPos.getX(pos);
            int rz = ChunkPos.getZ(pos);
            if (rx < minRx || rx > maxRx || rz < minRz || rz > maxRz) {
                continue;
            }

            // リージョンの四隅を画面座標にする
            int x0 = (int) Math.round(cx + (rx * (double) span - centerX) * pixelsPerBlock);
            int x1 = (int) Math.round(cx + ((rx + 1) * (double) span - centerX) * pixelsPerBlock);
            int y0 = (int) Math.round(cy + (rz * (double) span - centerZ) * pixelsPerBlock);
            int y1 = (int) Math.round(cy + ((rz + 1) * (double) span - centerZ) * pixelsPerBlock);

            // 幅がなくなったリージョンは描かない
            if (x1 <= x0 || y1 <= y0) {
                continue;
            }
            // 自分のいるリージョンからのマンハッタン距離
            long distance = Math.abs(rx - (int) Math.floor(centerX / span))
                    + Math.abs(rz - (int) Math.floor(centerZ / span));
            // Distance counts whole regions from the player's region. Example: the player in
            // region (1, 0) and a tile at (2, -1) gives 2. A null tile is skipped for this frame.
            MapTextures.Tile tile = TEXTURES.request(pos, lod, distance);
            if (tile == null) {
                continue;
            }
            LAST_BLITS.add(rx + "," + rz + ":" + x0 + "," + y0 + "〜" + x1 + "," + y1);
            // 不透明なら素の絵を、そうでなければ不透明度を色に掛けて貼る
            if (opacity >= 100) {
                // At full opacity the view is drawn over UV 0..1 with nearest filtering and
                // clamped edges.
                graphics.blit(tile.view(), sampler(false), x0, y0, x1, y1, 0, 1, 0, 1);
            } else {
                // Precedence makes this (0xFF * opacity / 100) << 24 with white RGB. Example:
                // opacity 50 gives alpha 127. The whole tile size is passed as both the region and
                // the texture size, so the full texture stretches over the corners.
                int tint = (0xFF * opacity / 100 << 24) | 0x00FFFFFF;
                int pixels = tile.pixels();
                graphics.blit(RenderPipelines.GUI_TEXTURED, tile.id(),
                        x0, y0, 0, 0, x1 - x0, y1 - y0, pixels, pixels,
                        pixels, pixels, tint);
            }
        }

        // The pose is popped before the scissor is released, and TEXTURES.end comes after the last
        // request of the frame.
        pose.popMatrix();
        graphics.disableScissor();
        TEXTURES.end();

        // The outline is drawn after the scissor, so it sits on the box edge unclipped.
        graphics.outline(x, y, size, size, 0xFF8B8B8B);

        // Markers get the same heading and rotate their positions with their own sin and cos.
        if (ClientSettings.isOn(MGSettings.MINIMAP_WAYPOINTS)) {
            drawWaypoints(graphics, player, dimension, x, y, size, heading);
        }

        // 他のプレイヤー
        if (ClientSettings.isOn(MGSettings.MINIMAP_PLAYERS)) {
            drawOthers(graphics, level, player, x, y, size, heading);
        }
        // 自キャラは枠の中心に描く
        drawSelf(graphics, player, x + size / 2, y + size / 2);

        // 座標は地図の直下に出す（別の場所を選んでいるときは出さない）
        if (ClientSettings.get(MGSettings.COORDS_PLACE) != 0) {
            // This is the last step, so returning here skips only the coordinate line.
            return;
        }
        Component coords = Component.translatable("hud.mgcollection.coords",
                player.getBlockX(), player.getBlockY(), player.getBlockZ());
        // Text scale is size / 128, clamped to 0.5..1. Example: size 96 gives 0.75, so a 100 px
        // wide line is drawn 75 px wide.
        int width = mc.font.width(coords);
        // 枠の大きさに合わせて文字を縮める
        float scale = Math.max(0.5F, Math.min(1.0F, size / 128.0F));
        // 枠の中央に寄せ、画面からはみ出さないようにする
        int drawn = Math.round(width * scale);
        int textX = x + (size - drawn) / 2;
        // The scaled width is centred under the box, then clamped to 2 px from either screen edge.
        textX = Math.max(2, Math.min(textX, graphics.guiWidth() - drawn - 2));
        int textY = y + size + 3;
        Matrix3x2fStack textPose = graphics.pose();
        // The pose is translated, then scaled, so the text's origin stays at textX, textY while
        // the glyphs shrink.
        textPose.pushMatrix();
        textPose.translate(textX, textY);
        textPose.scale(scale, scale);
        graphics.text(mc.font, coords, 0, 0, -1, true);
        textPose.popMatrix();
    }

    /** magnify なら線形補間、そうでなければ最近傍で読む */
    private static GpuSampler sampler(boolean magnify) {
        // Both minification and magnification use the same filter, and edges clamp so nothing
        // wraps at tile borders.
        FilterMode filter = magnify ? FilterMode.LINEAR : FilterMode.NEAREST;
        return RenderSystem.getSamplerCache().getSampler(
                AddressMode.CLAMP_TO_EDGE, AddressMode.CLAMP_TO_EDGE, filter, filter, false);
    }

    /** ミニマップの状態を調べるためのデバッグ行 */
    public static List<String> debug() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        ClientLevel level = mc.level;
        List<String> lines = new ArrayList<>();
        // Without a world a single line is returned, and nothing below touches the player or the
        // level.
        if (player == null || level == null) {
            lines.add("世界に入っていません");
            return lines;
        }
        Identifier dimension = level.dimension().identifier();
        // The player's region is the block coordinate divided, flooring, by REGION_BLOCKS.
        // Example: block x = -1 gives region -1.
        int rx = Math.floorDiv(player.getBlockX(), MapTextures.REGION_BLOCKS);
        int rz = Math.floorDiv(player.getBlockZ(), MapTextures.REGION_BLOCKS);
        long pos = ChunkPos.pack(rx, rz);
        Set<Long> known = ClientMap.knownRegions(dimension);
        // The ChunkPos passed is the region's first chunk (32 chunks per region). The same key
        // convention is used in regions below.
        byte[] data = ClientMap.region(dimension, new ChunkPos(rx * 32, rz * 32));
        boolean present = data != null;
        int filled = 0;
        if (data != null) {
            // One entry is counted per PER_BLOCK step. An entry counts as recorded if any of its
            // first three bytes is nonzero.
            for (int i = 0; i + 2 < data.length; i += MapTiles.PER_BLOCK) {
                // 色が0のマスは未記録として数えない
                if ((data[i] | data[i + 1] | data[i + 2]) != 0) {
                    filled++;
                }
            }
        }
        // 足元のマスの色を読む
        String under = "-";
        if (data != null) {
            int cxi = Math.floorDiv(player.getBlockX(), 16);
            int czi = Math.floorDiv(player.getBlockZ(), 16);
            // Each chunk is a 3072-byte slice, indexed z * 32 + x inside the region, and each
            // block is a PER_BLOCK-byte slot, indexed z * 16 + x inside the chunk. Example: block
            // (-1, 5) is chunk slot 31 and block slot 95.
            int offset = (Math.floorMod(czi, 32) * 32 + Math.floorMod(cxi, 32)) * 3072
                    + (Math.floorMod(player.getBlockZ(), 16) * 16 + Math.floorMod(player.getBlockX(), 16))
                            * MapTiles.PER_BLOCK;
            // The bounds check leaves "-" when the array is shorter than the computed slot.
            if (offset + 2 < data.length) {
                under = String.format("#%02X%02X%02X",
                        data[offset] & 0xFF, data[offset + 1] & 0xFF, data[offset + 2] & 0xFF);
            }
        }
        lines.add("世界=" + dimension + " 地下表示=" + caveView(level, player));
        lines.add("いる塊=" + rx + "," + rz + " 知っている=" + known.contains(pos)
                + " 配列=" + (present ? "あり" : "なし") + " 記録済み=" + filled + "マス"
                + " 足元の色=" + under);
        lines.add("絵=" + TEXTURES.debug(pos) + " 抱えている数=" + TEXTURES.count()
                + " 粗さ希望=" + MapTextures.lodFor(physicalPixelsPerBlock()));
        lines.add("知っている塊の数=" + known.size()
                + " 濃さ=" + ClientSettings.get(MGSettings.MINIMAP_OPACITY));
        lines.add("地図の枠=" + lastBox);
        lines.add("貼った枠=" + (LAST_BLITS.isEmpty() ? "なし" : String.join(" / ", LAST_BLITS)));
        return lines;
    }

    // 直近の描画で貼った位置（デバッグ表示用）
    private static final List<String> LAST_BLITS = new ArrayList<>();
    /**
     * lastBox is rewritten each frame by render as "x,y〜x2,y2". "-" means no frame has been drawn
     * yet.
     */
    private static String lastBox = "-";

    /** 地下表示にするか */
    private static boolean caveView(ClientLevel level, LocalPlayer player) {
        // The cave view needs the setting on and a dimension without a ceiling.
        if (!ClientSettings.isOn(MGSettings.MINIMAP_CAVE)) {
            return false;
        }
        // 天井のある世界はそもそも地表がない
        if (level.dimensionType().hasCeiling()) {
            return false;
        }
        // MOTION_BLOCKING_NO_LEAVES ignores tree canopies, so standing under leaves is not a cave.
        // Example: surface 70 makes Y 66 underground (70 > 69) but not Y 67.
        int surface = level.getHeight(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, player.getBlockX(), player.getBlockZ());
        // 地表が足元より3ブロックを超えて高ければ地下とみなす
        return surface > player.getBlockY() + 3;
    }

    /** 塗りつぶし本体はMapPainterに任せる */
    public static int mapColor(Map<Long, byte[]> cache, Identifier dimension,
                               int worldX, int worldZ, int step, int layer, float daylight) {
        // The caller owns the cache, so repeated calls over one area load each region array at
        // most once.
        return MapPainter.color(regions(cache, dimension), worldX, worldZ, step, layer, daylight);
    }

    /** リージョンの配列を読み、キャッシュに入れておく */
    private static MapPainter.Regions regions(Map<Long, byte[]> cache, Identifier dimension) {
        // Keys are region keys, turned into the region's first chunk for ClientMap.region.
        return key -> {
            // containsKey rather than a null check, so a region that loaded as null is also
            // remembered and not read again.
            if (cache.containsKey(key)) {
                return cache.get(key);
            }
            byte[] data = ClientMap.region(dimension, new ChunkPos(ChunkPos.getX(key) * 32, ChunkPos.getZ(key) * 32));
            cache.put(key, data);
            return data;
        };
    }

    /** 記録済みの高さを読む */
    public static int storedHeight(Identifier dimension, int worldX, int worldZ, int layer) {
        // A fresh map each call means nothing is shared between separate storedHeight calls.
        return MapPainter.height(regions(new HashMap<>(), dimension), worldX, worldZ, layer);
    }

    /**
     * このディメンションのウェイポイントを枠に置く。
     * 非表示にしたグループのものは出さない。
     */
    private static void drawWaypoints(GuiGraphicsExtractor graphics, LocalPlayer player,
                                      Identifier dimension, int x, int y, int size, float angle) {
        // The angle is in degrees and matches the terrain rotation. The rotation below is the same
        // formula used for other players.
        double sin = Math.sin(Math.toRadians(angle));
        double cos = Math.cos(Math.toRadians(angle));
        Waypoints store = ClientMap.waypoints();
        for (Waypoints.Point point : store.all()) {
            if (!point.dimension().equals(dimension) || ClientMap.waypoints().isHidden(point.group())) {
                continue;
            }
            BlockPos pos = point.pos();
            double pixelsPerBlock = pixelsPerBlock();
            double ux = (pos.getX() + 0.5 - player.getX()) * pixelsPerBlock;
            double uz = (pos.getZ() + 0.5 - player.getZ()) * pixelsPerBlock;
            // The +0.5 aims at the block centre. The offset in blocks times pixels per block is
            // then rotated about the box centre.
            int wx = x + size / 2 + (int) Math.round(ux * cos - uz * sin);
            int wy = y + size / 2 + (int) Math.round(ux * sin + uz * cos);
            // Inside means at least EDGE_MARK pixels from every side. Example: with size 128, x
            // offsets 4..124 draw a diamond, anything else a chip.
            boolean outside = wx < x + EDGE_MARK || wx > x + size - EDGE_MARK
                    || wy < y + EDGE_MARK || wy > y + size - EDGE_MARK;
            if (outside) {
                // 枠の外のものは枠の端に寄せて短い名前の札で出す
                wx = Math.max(x, Math.min(x + size, wx));
                wy = Math.max(y, Math.min(y + size, wy));
                chip(graphics, point, wx, wy);
            } else {
                diamond(graphics, wx, wy, point.color());
            }
        }
    }

    /** 枠の中の目印は点ではなく小さな菱形にする */
    private static void diamond(GuiGraphicsExtractor graphics, int cx, int cy, int color) {
        // The alpha byte is forced opaque, so any alpha in the stored colour is ignored.
        int argb = 0xFF000000 | color;
        for (int dy = -1; dy <= 1; dy++) {
            // Rows dy = -1, 0, 1 get half widths 0, 1, 0, so the marker is 1, 3 and 1 pixels wide:
            // a five-pixel diamond.
            int half = 1 - Math.abs(dy);
            graphics.fill(cx - half, cy + dy, cx + half + 1, cy + dy + 1, argb);
        }
    }

    /** 枠の外の目印は名前の頭を色付きの札に載せて出す */
    private static void chip(GuiGraphicsExtractor graphics, Waypoints.Point point, int x, int y) {
        Font font = Minecraft.getInstance().font;
        String text = head(point.name());
        int color = point.color();
        MutableComponent shown = Component.literal(text).withStyle(ChatFormatting.BOLD);
        // The width comes from the bold component because bold glyphs are wider. Height 8 * 0.5
        // gives 4.
        int width = Math.round(font.width(shown) * CHIP_SCALE);
        // The background extends one pixel past the half-scale text on each side, in the dimmed
        // waypoint colour.
        int height = Math.round(8 * CHIP_SCALE);
        int bar = dimmed(color);
        graphics.fill(x - width / 2 - 1, y - height / 2 - 1,
                x + width / 2 + 1, y + height / 2 + 1, bar);
        Matrix3x2fStack pose = graphics.pose();
        pose.pushMatrix();
        pose.translate(x - width / 2.0F, y - height / 2.0F);
        pose.scale(CHIP_SCALE, CHIP_SCALE);
        graphics.text(font, shown, 0, 0, 0xFFFFFFFF, false);
        pose.popMatrix();
    }

    /** 色味を保って明るさを半分にする */
    private static int dimmed(int color) {
        // Each channel is halved with integer division and alpha is set to opaque. Example:
        // 0xFF8040 becomes 0x7F4020.
        int r = ((color >> 16) & 0xFF) / 2;
        int g = ((color >> 8) & 0xFF) / 2;
        int b = (color & 0xFF) / 2;
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** 非ASCIIで始まる名前は1文字、それ以外は2文字に縮める */
    private static String head(String name) {
        // Blank or whitespace-only names give "*".
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            return "*";
        }
        // Only the first char is tested against 0x80. Example: "Home" gives "Ho" and "東京" gives
        // "東".
        boolean wide = trimmed.charAt(0) >= 0x80;
        return trimmed.substring(0, Math.min(trimmed.length(), wide ? 1 : 2));
    }

    /** 自キャラの矢印。北固定なら向きに合わせて回し、回転表示なら常に上を向く */
    private static void drawSelf(GuiGraphicsExtractor graphics, LocalPlayer player, int cx, int cy) {
        // With north fixed, the arrow follows yaw: yaw 0 points down, toward +Z. In the rotating
        // view the map already turns, so the arrow stays at PI, which points up.
        double angle = Math.toRadians(player.getYRot());
        if (!ClientSettings.isOn(MGSettings.MINIMAP_NORTH)) {
            // 画面上を指す
            angle = Math.PI;
        }
        // The black arrow is drawn first at 1.55 scale and the red one on top at 1.0, which leaves
        // a dark border.
        arrow(graphics, cx, cy, angle, 0xFF000000, 1.55F);
        arrow(graphics, cx, cy, angle, 0xFFFF3030, 1.0F);
    }

    /** 外から同じ形の矢印を描くための入口 */
    public static void playerArrow(GuiGraphicsExtractor graphics, int cx, int cy, double angle,
                                   int color, float scale, float thickness) {
        // Unlike the private overload, the caller chooses the thickness here instead of it coming
        // from settings.
        arrow(graphics, cx, cy, angle, color, scale, thickness);
    }

    private static void arrow(GuiGraphicsExtractor graphics, int cx, int cy, double angle,
                              int color, float scale) {
        // Thickness is MINIMAP_ARROW / 7, so setting 7 draws the base size and 14 draws it twice
        // as large.
        arrow(graphics, cx, cy, angle, color, scale, ClientSettings.get(MGSettings.MINIMAP_ARROW) / 7.0F);
    }

    /**
     * 物理ピクセル単位の座標系に切り替えて矢印を描く。
     *
     * @param thickness 矢印の大きさの倍率
     */
    private static void arrow(GuiGraphicsExtractor graphics, int cx, int cy, double angle,
                              int color, float scale, float thickness) {
        // Scaling by 1 / factor and multiplying the shape by factor keeps the GUI size the same
        // while the triangles are sampled per physical pixel. Example: GUI scale 3 turns a 7-unit
        // tip into 21 physical pixels.
        float factor = Minecraft.getInstance().getWindow().getGuiScale();
        Matrix3x2fStack pose = graphics.pose();
        pose.pushMatrix();
        pose.translate(cx, cy);
        pose.scale(1 / factor, 1 / factor);
        arrowFine(graphics, angle, color, scale * factor, thickness);
        pose.popMatrix();
    }

    /** 原点を中心に、angle の向きの矢印を2枚の三角形で描く */
    private static void arrowFine(GuiGraphicsExtractor graphics, double angle, int color,
                                  float scale, float thickness) {
        // (dx, dz) points along the arrow and (px, pz) is perpendicular to it. Example: angle 0
        // gives a tip at (0, 7), wings at (±4.5, -5) and a notch at (0, -2).
        double dx = -Math.sin(angle);
        double dz = Math.cos(angle);
        double px = -dz;
        double pz = dx;
        // All four lengths scale together, so scale and thickness only resize the arrow and never
        // change its shape.
        float forward = 7F * scale * thickness;
        float back = 5.0F * scale * thickness;
        float wing = 4.5F * scale * thickness;
        float notch = 2F * scale * thickness;
        float ax = (float) (dx * forward);
        float az = (float) (dz * forward);
        float bx = (float) (-dx * back + px * wing);
        float bz = (float) (-dz * back + pz * wing);
        float cx = (float) (-dx * back - px * wing);
        float cz = (float) (-dz * back - pz * wing);
        // 後ろ側の切れ込み
        float nx = (float) (-dx * notch);
        float nz = (float) (-dz * notch);
        // The two triangles share the tip-to-notch edge, so together they form an arrowhead with a
        // notch in its back.
        triangle(graphics, ax, az, bx, bz, nx, nz, color);
        triangle(graphics, ax, az, nx, nz, cx, cz, color);
    }

    /**
     * 各画素を4点でサンプリングし、覆った割合に応じてアルファを下げて塗る。
     */
    private static void triangle(GuiGraphicsExtractor graphics, float ax, float ay, float bx,
                                 float by, float cx, float cy, int color) {
        // Only the rounded-out bounding box of the three points is scanned.
        int minX = (int) Math.floor(Math.min(ax, Math.min(bx, cx)));
        int maxX = (int) Math.ceil(Math.max(ax, Math.max(bx, cx)));
        int minY = (int) Math.floor(Math.min(ay, Math.min(by, cy)));
        int maxY = (int) Math.ceil(Math.max(ay, Math.max(by, cy)));
        // The colour's own alpha is the ceiling that partial coverage scales down.
        int base = color >>> 24;
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                int cover = 0;
                // Four samples sit at the quarter and three-quarter points of each pixel.
                for (int sample = 0; sample < 4; sample++) {
                    float sx = x + ((sample % 2) == 0 ? 0.25F : 0.75F);
                    float sy = y + ((sample < 2) ? 0.25F : 0.75F);
                    // These are edge functions. A sample is inside when no two share opposite
                    // signs, which works for either winding order and counts points on an edge.
                    float w0 = (sx - bx) * (ay - by) - (ax - bx) * (sy - by);
                    float w1 = (sx - cx) * (by - cy) - (bx - cx) * (sy - cy);
                    float w2 = (sx - ax) * (cy - ay) - (cx - ax) * (sy - ay);
                    boolean hasNeg = w0 < 0 || w1 < 0 || w2 < 0;
                    boolean hasPos = w0 > 0 || w1 > 0 || w2 > 0;
                    if (!hasNeg || !hasPos) {
                        cover++;
                    }
                }
                if (cover > 0) {
                    // Example: base 255 with 3 of 4 samples covered gives alpha 191. Empty pixels
                    // are not filled at all.
                    int alpha = base * cover / 4;
                    graphics.fill(x, y, x + 1, y + 1, (alpha << 24) | (color & 0xFFFFFF));
                }
            }
        }
    }

    /**
     * 他のプレイヤー。読み込まれているプレイヤーは矢印で、
     * 読み込まれていない仲間は届いた位置に四角で描く。
     */
    private static void drawOthers(GuiGraphicsExtractor graphics, ClientLevel level, LocalPlayer self,
                                   int x, int y, int size, float angle) {
        // The same rotation as waypoints keeps players aligned with the rotated terrain.
        double sin = Math.sin(Math.toRadians(angle));
        double cos = Math.cos(Math.toRadians(angle));
        double pixelsPerBlock = pixelsPerBlock();
        for (AbstractClientPlayer other : level.players()) {
            // The local player is skipped here because drawSelf draws it at the centre.
            if (other == self) {
                continue;
            }
            double ux = (other.getX() - self.getX()) * pixelsPerBlock;
            double uz = (other.getZ() - self.getZ()) * pixelsPerBlock;
            int ox = x + size / 2 + (int) Math.round(ux * cos - uz * sin);
            int oy = y + size / 2 + (int) Math.round(ux * sin + uz * cos);
            // Players within 2 pixels of the edge or beyond are dropped, not clamped like
            // waypoints. The same inset applies to teammates.
            if (ox < x + 2 || ox > x + size - 2 || oy < y + 2 || oy > y + size - 2) {
                continue;
            }
            // 枠がついてくるモードでは向きを足す。固定なら0
            double heading = Math.toRadians(other.getYRot() + angle);
            // Adding the map angle to the other player's yaw keeps its arrow correct in the
            // rotating view. A black arrow at 1.1 is drawn under a 0.85 name-coloured one.
            arrow(graphics, ox, oy, heading, 0xFF000000, 1.1F);
            arrow(graphics, ox, oy, heading, colorOfName(other.getName().getString()), 0.85F);
        }
        // クライアントに読み込まれている仲間は上で描いたので二重に描かない
        Identifier dimension = level.dimension().identifier();
        // A teammate from ClientTeammates is drawn only if it is in this dimension and no loaded
        // player has the same name.
        for (TeammatePayload.Mate mate : ClientTeammates.all()) {
            if (!mate.dimension().equals(dimension) || loaded(level, mate.name())) {
                continue;
            }
            // Teammate positions are offset by 0.5 like waypoints and drawn as a 6 px black square
            // with a 4 px coloured centre.
            double ux = (mate.x() + 0.5 - self.getX()) * pixelsPerBlock;
            double uz = (mate.z() + 0.5 - self.getZ()) * pixelsPerBlock;
            int ox = x + size / 2 + (int) Math.round(ux * cos - uz * sin);
            int oy = y + size / 2 + (int) Math.round(ux * sin + uz * cos);
            if (ox < x + 2 || ox > x + size - 2 || oy < y + 2 || oy > y + size - 2) {
                continue;
            }
            // いる場所が分かるだけで、向きは取らない
            graphics.fill(ox - 3, oy - 3, ox + 3, oy + 3, 0xFF000000);
            graphics.fill(ox - 2, oy - 2, ox + 2, oy + 2, colorOfName(mate.name()));
        }
    }

    /**
     * Matches by exact name string, scanning every loaded player on each call.
     */
    private static boolean loaded(ClientLevel level, String name) {
        for (AbstractClientPlayer other : level.players()) {
            if (other.getName().getString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** 名前から決まる色 */
    private static int colorOfName(String name) {
        // Each channel is 96 plus 7 bits of the hash, so it stays in 96..223. Example: a low byte
        // of 0x85 gives red 96 + 5 = 101.
        int hash = name.hashCode();
        return 0xFF000000
                | ((96 + (hash & 0x7F)) << 16)
                | ((96 + ((hash >> 8) & 0x7F)) << 8)
                | (96 + ((hash >> 16) & 0x7F));
    }

    @SubscribeEvent
    static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // On logout these two markers return to their initial values.
        builtAt = Long.MIN_VALUE;
        builtDimension = null;
    }
}

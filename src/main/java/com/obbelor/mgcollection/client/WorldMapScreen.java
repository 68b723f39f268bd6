package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.map.ClientMap;
import com.obbelor.mgcollection.map.MapTextures;
import com.obbelor.mgcollection.map.Waypoints;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.ClientWarp;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * A full-screen world map. Pans with drag and changes detail (zoom) with the
 * wheel. Tiles come from the regions MGCollection has recorded. Space
 * re-centers on yourself.
 */
public class WorldMapScreen extends Screen {

    /**
     * One texture cache for every world map screen, keyed by dimension, layer and light band in
     * drawTiles.
     */
    private static final MapTextures TEXTURES = new MapTextures("world");

    private final @Nullable Screen parent;
    /** The map is centred on the world X/Z this point sits at. */
    private double centerX;
    private double centerZ;

    /**
     * Formats a zoom factor with fewer decimals as it grows, then strips trailing zeros and a bare
     * point. For example, 1/64 becomes "0.016", 0.75 stays "0.75", 1.5 stays "1.5" and 2 gives
     * "2.0", then "2".
     */
    private static String trim(double v) {
        String s = String.format(v < 0.1 ? "%.3f" : v < 1 ? "%.2f" : "%.1f", v);
        return s.contains(".") ? s.replaceAll("0+$", "").replaceAll("\\.$", "") : s;
    }

    /** Zoom steps. A wheel notch lands on the nearest one, so you never sit on an
     *  in-between value. */
    private static final double[] STEPS = {1 / 64.0, 1 / 48.0, 1 / 32.0, 1 / 24.0, 1 / 16.0,
            1 / 12.0, 1 / 8.0, 1 / 6.0, 1 / 4.0, 1 / 3.0, 1 / 2.0, 0.75, 1, 1.5, 2, 3, 4, 6, 8, 12, 16};

    /**
     * Picks the step nearest to v by ratio rather than difference, so neighbours count as equally
     * far at every zoom. For v = 0.9, log(1/0.9) ≈ 0.105 beats log(0.75/0.9) ≈ 0.182, so the
     * result is 1. Ties keep the lower index because the comparison is strict.
     */
    private static int stepIndex(double v) {
        int best = 0;
        for (int i = 1; i < STEPS.length; i++)
            if (Math.abs(Math.log(STEPS[i] / v)) < Math.abs(Math.log(STEPS[best] / v))) best = i;
        return best;
    }
    /** Screen pixels per world block, the value the wheel steps and the view eases to. */
    private static double lastScale = loadScale();

    /** Screen pixels per world block. */
    private double scale = lastScale;
    /**
     * The wheel moves targetScale; scale chases it each frame in easeScale. lastScale is static,
     * so a reopened screen starts at the last zoom without easing.
     */
    private double targetScale = lastScale;
    private boolean dragging;
    /** Right-click menu over the map. */
    private @Nullable Button menuAdd;
    private @Nullable Button menuWarp;
    private @Nullable Button menuShare;
    private net.minecraft.core.BlockPos menuPos = net.minecraft.core.BlockPos.ZERO;
    /** The layer every tile reads: 0 surface, 4 the caves. */
    private static int layer = 0;
    private @Nullable Button layerButton;
    // Top-bar buttons, laid out in rows and centred by centerBar.
    private final java.util.List<Button> bar = new java.util.ArrayList<>();

    /** Centre each row of the bar horizontally. */
    private void centerBar() {
        // Walks the bar one row at a time, treating buttons that share a Y as one row. This relies
        // on addTop appending in row order.
        int i = 0;
        while (i < bar.size()) {
            int y = bar.get(i).getY(), width = 0, j = i;
            while (j < bar.size() && bar.get(j).getY() == y) width += bar.get(j++).getWidth() + 4;
            // The summed width includes a trailing 4-pixel gap, which is removed here. The 6
            // undoes the left margin each row starts at. For example, on a 300-wide screen with
            // buttons 50 and 60 wide: (300 - 114) / 2 - 6 = 87.
            int dx = (this.width - (width - 4)) / 2 - 6;
            for (int k = i; k < j; k++) bar.get(k).setPosition(bar.get(k).getX() + dx, bar.get(k).getY());
            i = j;
        }
    }
    private int nextX = 6, nextY = 6;
    private static final int BAR_HEIGHT = 15;
    private Waypoints.@Nullable Point selected;
    private @Nullable Button warpButton, deleteButton;
    private boolean deleteArmed;

    /**
     * A flat button in the top bar; wraps to a new row when the current one is full.
     */
    private Button addTop(Component label, int width, Button.OnPress press, @Nullable String desc) {
        return addTop(label, width, press, desc, null);
    }

    /** Vector tools along the left edge; the map itself stays clear. */
    private Button addIcon(Component label, String[] glyph, Button.OnPress press,
                           String desc, java.util.function.@Nullable BooleanSupplier state) {
        return addIcon(label, () -> glyph, press, desc, state);
    }

    private Button addIcon(Component label, java.util.function.Supplier<String[]> glyph,
                           Button.OnPress press, String desc,
                           java.util.function.@Nullable BooleanSupplier state) {
        int size = com.obbelor.mgcollection.client.ui.IconButton.SIZE;
        // Wraps to a new column before the icon would cross the bottom margin. Icons are 16 pixels
        // with a 2-pixel gap.
        if (nextY + size > this.height - 6) {
            nextY = 6;
            nextX += size + 2;
        }
        Button button = new com.obbelor.mgcollection.client.ui.IconButton(label, glyph, press, state);
        button.setPosition(nextX, nextY);
        nextY += size + 2;
        button.setTooltip(Tooltip.create(Component.translatable(desc)));
        addRenderableWidget(button);
        return button;
    }

    private Button addTop(Component label, int width, Button.OnPress press, @Nullable String desc,
                          java.util.function.@Nullable BooleanSupplier onState) {
        // Wraps to a new row before the button would cross the right margin.
        if (nextX + width > this.width - 6) {
            nextX = 6;
            nextY += BAR_HEIGHT + 4;
        }
        Button button = new com.obbelor.mgcollection.client.ui.FlatButton(label, width, BAR_HEIGHT, press, onState);
        button.setPosition(nextX, nextY);
        nextX += width + 4;
        bar.add(button);
        if (desc != null) button.setTooltip(Tooltip.create(Component.translatable(desc)));
        addRenderableWidget(button);
        return button;
    }

    private static boolean on(com.obbelor.mgcollection.settings.MGOption option) {
        return ClientSettings.isOn(option);
    }

    /**
     * Sends the inverted value to the server rather than changing it locally. The icon state reads
     * ClientSettings, so it updates only when the setting comes back.
     */
    private static void flip(com.obbelor.mgcollection.settings.MGOption option) {
        net.neoforged.neoforge.client.network.ClientPacketDistributor.sendToServer(
                new com.obbelor.mgcollection.network.SetSettingPayload(option.id(), on(option) ? 0 : 1));
    }

    public WorldMapScreen(@Nullable Screen parent) {
        super(Component.translatable("screen.mgcollection.worldmap"));
        this.parent = parent;
        var player = net.minecraft.client.Minecraft.getInstance().player;
        if (player != null) {
            centerX = player.getX();
            centerZ = player.getZ();
        }
    }

    @Override
    protected void init() {
        // Rebuilt on resize, so the bar list starts empty each time.
        bar.clear();
        nextX = 0;
        nextY = 6;
        addIcon(Component.translatable("screen.mgcollection.worldmap.list"), com.obbelor.mgcollection.client.ui.Icons.WAYPOINT,
                b -> minecraft.setScreenAndShow(new WaypointListScreen(this)),
                "screen.mgcollection.worldmap.list", null);
        // Surface or the caves.
        layerButton = addIcon(layerLabel(), () -> layer == 0 ? com.obbelor.mgcollection.client.ui.Icons.SURFACE
                        : com.obbelor.mgcollection.client.ui.Icons.CAVE,
                b -> {
                    // Only 0 and 4 are ever used. Toggling relabels this button, and the tiles
                    // switch on the next frame because drawTiles reads the field.
                    layer = layer == 0 ? 4 : 0;
                    b.setMessage(layerLabel());
                },
                "screen.mgcollection.worldmap.layer.desc", null);
        // Chunk grid toggle.
        addIcon(Component.translatable("screen.mgcollection.worldmap.grid"), com.obbelor.mgcollection.client.ui.Icons.GRID,
                b -> flip(MGSettings.MAP_GRID), "option.mgcollection.map_grid.desc",
                () -> on(MGSettings.MAP_GRID));
        // Slime chunks (overworld only).
        addIcon(Component.translatable("screen.mgcollection.worldmap.slime"), com.obbelor.mgcollection.client.ui.Icons.SLIME,
                b -> flip(MGSettings.MAP_SLIME), "screen.mgcollection.worldmap.slime.desc",
                () -> on(MGSettings.MAP_SLIME));
        addIcon(Component.translatable("screen.mgcollection.worldmap.settings"), com.obbelor.mgcollection.client.ui.Icons.SETTINGS,
                b -> minecraft.setScreenAndShow(new OptionGroupScreen(this, "map")),
                "screen.mgcollection.worldmap.settings.desc", null);

        // Right-click menu: add a waypoint at the clicked block, warp there, or share it.
        menuAdd = Button.builder(Component.translatable("screen.mgcollection.map.menu.add"), b -> {
            var level = net.minecraft.client.Minecraft.getInstance().level;
            if (level != null)
                minecraft.setScreenAndShow(new WaypointEditScreen(this, level.dimension().identifier(), menuPos));
        }).bounds(0, 0, 104, 18).build();
        menuWarp = Button.builder(Component.translatable("screen.mgcollection.map.menu.warp"), b -> {
            var level = net.minecraft.client.Minecraft.getInstance().level;
            if (level != null) WaypointListScreen.warpTo(
                    new com.obbelor.mgcollection.map.Waypoints.Point("", level.dimension().identifier(), menuPos, 0), false);
        }).bounds(0, 0, 104, 18).build();
        menuShare = Button.builder(Component.translatable("screen.mgcollection.map.menu.share"), b -> share())
                .bounds(0, 0, 104, 18).build();
        addRenderableWidget(menuAdd);
        addRenderableWidget(menuWarp);
        addRenderableWidget(menuShare);
        // Runs after all widgets are added, so each row is centred on its final width.
        centerBar();

        // Resets any selection and hides the right-click menu. Both are needed because init also
        // runs again on resize.
        select(null);
        closeMenu();
    }

    private void openMenu(double x, double y, net.minecraft.core.BlockPos pos) {
        menuPos = pos;
        // Keeps the 104-wide menu inside the screen, with 2 pixels to spare. The 60 leaves room
        // for three buttons at a 19-pixel pitch (57).
        int left = (int) Math.min(x, width - 106);
        int top = (int) Math.min(y, height - 60);
        int i = 0;
        for (Button b : new Button[]{menuAdd, menuWarp, menuShare}) {
            if (b != null) {
                b.setPosition(left, top + i * 19);
                b.visible = true;
            }
            // Advanced even for a null button, so each entry keeps its fixed row.
            i++;
        }
        if (menuWarp != null) { // the tooltip says why warping is refused
            // Re-checked on every open, because warp permission can change while the map is up.
            menuWarp.active = mayWarp();
            menuWarp.setTooltip(Tooltip.create(Component.translatable(menuWarp.active
                    ? "screen.mgcollection.waypoints.warp.desc" : "message.mgcollection.warp.denied")));
        }
    }

    private void closeMenu() {
        for (Button b : new Button[]{menuAdd, menuWarp, menuShare})
            if (b != null) b.visible = false;
    }

    /**
     * menuAdd stands for the whole menu, since all three buttons are shown and hidden together.
     */
    private boolean menuOpen() {
        return menuAdd != null && menuAdd.visible;
    }

    private static boolean mayWarp() {
        var player = net.minecraft.client.Minecraft.getInstance().player;
        return player != null && ClientWarp.allowed();
    }

    /** Share the right-clicked spot, then close the map. */
    private void share() {
        var level = net.minecraft.client.Minecraft.getInstance().level;
        if (level != null)
            ClientShareLinks.send(level.dimension().identifier(), menuPos, null);
        closeMenu();
        onClose();
    }

    private static Component layerLabel() {
        return Component.translatable(layer == 0 ? "screen.mgcollection.worldmap.layer.surface"
                : "screen.mgcollection.worldmap.layer.cave");
    }

    private void select(Waypoints.@Nullable Point point) {
        selected = point;
        // Any change of selection disarms delete, so a pending confirmation never carries over to
        // another waypoint.
        deleteArmed = false;
        boolean any = point != null;
        if (warpButton != null) {
            warpButton.visible = any;
            warpButton.active = any && ClientWarp.allowed();
            warpButton.setTooltip(Tooltip.create(Component.translatable(warpButton.active
                    ? "screen.mgcollection.waypoints.warp.desc" : "message.mgcollection.warp.denied")));
        }
        if (deleteButton != null) {
            deleteButton.visible = any;
            deleteButton.setMessage(Component.translatable("screen.mgcollection.waypoints.delete"));
        }
    }

    /** Deletes the selected waypoint on the second press. */
    private void onDelete() {
        if (selected == null || deleteButton == null) return;
        // The first press only arms and relabels the button; the second press removes and saves.
        // select(null) then hides both buttons.
        if (deleteArmed) {
            ClientMap.waypoints().remove(selected);
            ClientMap.waypoints().save();
            select(null);
            return;
        }
        deleteArmed = true;
        deleteButton.setMessage(Component.translatable("screen.mgcollection.waypoints.delete.sure"));
    }

    /** Block coordinate under a screen pixel. */
    private int worldX(double sx) {
        // floor rather than a cast, so that positions left of block 0 land on negative blocks. For
        // example, -0.5 becomes -1, not 0.
        return (int) Math.floor(centerX + (sx - width / 2.0) / gui());
    }

    private int worldZ(double sy) {
        return (int) Math.floor(centerZ + (sy - height / 2.0) / gui());
    }

    /** Tile detail level for the current zoom. */
    private int step() {
        return MapTextures.lodFor(scale);
    }

    /** GUI pixels per block for the current zoom. */
    private double gui() {
        // scale counts physical pixels per block, so dividing by the GUI scale gives GUI pixels.
        // At scale 2 and GUI scale 2, that is one GUI pixel per block.
        return scale / guiScale();
    }

    /**
     * The window's GUI scale, at least 1; {@code scale} counts physical pixels per block.
     */
    private static double guiScale() {
        return Math.max(1.0, net.minecraft.client.Minecraft.getInstance().getWindow().getGuiScale());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
        // Errors in drawing go through MGErrors.guard. super runs afterwards, so the widgets are
        // drawn on top of the map either way.
        MGErrors.guard("WorldMapScreen.render", () -> draw(graphics, mouseX, mouseY));
        super.extractRenderState(graphics, mouseX, mouseY, partial);
    }

    /** Ease toward the wheel target so a notch glides rather than jumps. */
    private void easeScale() {
        double diff = targetScale - scale;
        // Snaps once the scale is within 0.4 % of the target; otherwise it covers 30 % of the gap
        // each frame. For example, going from 1 to a target of 2 gives 1.3, then 1.51, and so on,
        // until the scale is within 0.008.
        if (Math.abs(diff) < targetScale * 0.004) scale = targetScale;
        else scale += diff * 0.3;
    }

    private void draw(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        var mc = net.minecraft.client.Minecraft.getInstance();
        var player = mc.player;
        var level = mc.level;
        if (player == null || level == null) return;
        easeScale();

        Identifier dimension = level.dimension().identifier();
        int width = graphics.guiWidth();
        int height = graphics.guiHeight();
        graphics.fill(0, 0, width, height, 0xFF000000);

        drawTiles(graphics, dimension, level, width, height);
        drawOverlays(graphics, dimension, width, height);
        drawMarks(graphics, player, dimension, width, height);

        // Block and biome under the cursor, in small text near the top.
        int bx = (int) Math.floor(centerX + (mouseX - width / 2.0) / gui());
        int bz = (int) Math.floor(centerZ + (mouseY - height / 2.0) / gui());
        int line = 6;
        smallLine(graphics, Component.translatable("screen.mgcollection.worldmap.footer",
                bx, bz, biomeAt(bx, bz)), line, 0xFFFFFFFF);
        // Control hints.
        smallLine(graphics, Component.translatable("screen.mgcollection.worldmap.help"), line + 9, 0xFF8A8A8A);
        // Zoom factor and the number of blocks across the screen.
        Component zoom = Component.literal(String.format("%sx   %,d マス", trim(targetScale),
                Math.round(width / gui())));
        graphics.text(font, zoom, width / 2 - font.width(zoom) / 2, height - 12, 0xFFFFFFFF, true);
    }

    /** Draws a line of text centred horizontally at three-quarter size. */
    private void smallLine(GuiGraphicsExtractor graphics, Component text, int y, int color) {
        final float s = 0.75f;
        var pose = graphics.pose();
        pose.pushMatrix();
        pose.translate(width / 2.0f - font.width(text) * s / 2.0f, y);
        pose.scale(s, s);
        graphics.text(font, text, 0, 0, color, true);
        pose.popMatrix();
    }

    private static Component biomeAt(int bx, int bz) {
        var level = net.minecraft.client.Minecraft.getInstance().level;
        if (level == null) return Component.literal("-");
        Identifier dim = level.dimension().identifier();
        // The false argument asks only for a chunk already present on the client. Unloaded places
        // fall back to the stored biome below.
        var chunk = level.getChunkSource().getChunk(bx >> 4, bz >> 4, false);
        Identifier id = null;
        if (chunk != null) {
            int top = chunk.getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    bx, bz);
            // Clamped so a heightmap value outside the build range still picks a valid biome cell.
            int y = Math.clamp(top, level.getMinY(), level.getMaxY());
            // Block coordinates shift by 2 because biomes are stored per 4×4×4 cell.
            id = chunk.getNoiseBiome(bx >> 2, y >> 2, bz >> 2).unwrapKey()
                    .map(key -> key.identifier()).orElse(null);
        }
        if (id == null) id = ClientMap.storedBiome(dim, bx, bz);
        return id == null ? Component.literal("-")
                : Component.translatable("biome." + id.getNamespace() + "." + id.getPath());
    }

    /** Draw the chunk grid and slime chunks, each gated by its setting and
     *  only when zoomed in far enough for one chunk to be a visible cell. */
    private void drawOverlays(GuiGraphicsExtractor graphics, Identifier dimension, int width, int height) {
        boolean grid = on(MGSettings.MAP_GRID);
        boolean slime = on(MGSettings.MAP_SLIME);
        if (!grid && !slime) return;
        double chunkPx = 16 * gui(); // pixels one chunk spans
        // For example, at 0.25 GUI pixels per block a chunk is 4 pixels, so nothing is drawn.
        if (chunkPx < 8) return; // too zoomed out: these overlays are unreadable anyway
        // Visible chunk range under the current pan/zoom.
        int cx0 = (int) Math.floor((centerX - (width / 2.0) / gui()) / 16);
        // The range is widened by ceil and an inclusive bound, so a partly visible chunk on the
        // far edge still gets its cell.
        int cx1 = (int) Math.ceil((centerX + (width / 2.0) / gui()) / 16);
        int cz0 = (int) Math.floor((centerZ - (height / 2.0) / gui()) / 16);
        int cz1 = (int) Math.ceil((centerZ + (height / 2.0) / gui()) / 16);
        // Slime chunks only exist in the overworld, so the flag is pointless elsewhere.
        boolean overworld = dimension.equals(net.minecraft.resources.Identifier.parse("minecraft:overworld"));
        for (int cx = cx0; cx <= cx1; cx++) {
            for (int cz = cz0; cz <= cz1; cz++) {
                // Each edge is computed from the block coordinate rather than by adding chunkPx,
                // so cells line up with the tiles at fractional zoom.
                int left = (int) (width / 2.0 + (cx * 16 - centerX) * gui());
                int top = (int) (height / 2.0 + (cz * 16 - centerZ) * gui());
                int right = (int) (width / 2.0 + ((cx + 1) * 16 - centerX) * gui());
                int bottom = (int) (height / 2.0 + ((cz + 1) * 16 - centerZ) * gui());
                if (slime && overworld) {
                    askSlime(cx, cz);
                    if (com.obbelor.mgcollection.settings.ClientSlimeAreas.isSlime(cx, cz))
                        graphics.fill(left, top, right, bottom, 0x5544FF44); // slime green
                }
                if (grid) {
                    // Left and top edge of each cell, so shared edges are drawn once.
                    graphics.fill(left, top, left + 1, bottom, 0x60FFFFFF);
                    graphics.fill(left, top, right, top + 1, 0x60FFFFFF);
                }
            }
        }
    }

    /**
     * The slime table answers asynchronously, so a missing area kicks one request
     * and reads as empty until the reply lands. An area answers 32x32 chunks; the
     * view is asked for many at once, and a request per chunk would be a flood.
     */
    private static void askSlime(int chunkX, int chunkZ) {
        int size = 32;
        // floorDiv keeps negative chunks in the right area. For example, chunk -1 lies in area -1
        // and chunk 31 lies in area 0.
        int ax = Math.floorDiv(chunkX, size), az = Math.floorDiv(chunkZ, size);
        // shouldAsk decides whether a request goes out, so calling this for every visible chunk
        // sends at most one request per area it allows.
        if (com.obbelor.mgcollection.settings.ClientSlimeAreas.shouldAsk(ax, az))
            net.neoforged.neoforge.client.network.ClientPacketDistributor.sendToServer(
                    new com.obbelor.mgcollection.network.SlimeAreaRequestPayload(ax, az));
    }

    private void drawMarks(GuiGraphicsExtractor graphics, net.minecraft.client.player.LocalPlayer player,
                           Identifier dimension, int width, int height) {
        // Marks are hidden when zoomed far out.
        boolean marks = scale >= 0.2;
        for (var point : marks ? ClientMap.waypoints().all() : java.util.List.<Waypoints.Point>of()) {
            if (!point.dimension().equals(dimension)) continue;
            if (ClientMap.waypoints().isHidden(point.group())) continue;
            net.minecraft.core.BlockPos pos = point.pos();
            int px = (int) (width / 2 + (pos.getX() + 0.5 - centerX) * gui());
            int pz = (int) (height / 2 + (pos.getZ() + 0.5 - centerZ) * gui());
            // Marks whose centre falls off-screen are skipped. A mark straddling the edge is still
            // drawn.
            if (px < 0 || px > width || pz < 0 || pz > height) continue;
            int half = ClientSettings.get(MGSettings.MARK_SIZE);
            if (point.equals(selected)) // the selection this screen's warp/delete act on
                graphics.fill(px - half - 2, pz - half - 2, px + half + 2, pz + half + 2, 0xFFFFFFFF);
            graphics.fill(px - half, pz - half, px + half, pz + half, 0xFF000000);
            graphics.fill(px - half + 1, pz - half + 1, px + half - 1, pz + half - 1, 0xFF000000 | point.color());
            // Names beside the marks, only when zoomed in.
            if (com.obbelor.mgcollection.settings.ClientSettings.isOn(com.obbelor.mgcollection.settings.MGSettings.MAP_NAMES) && scale >= 0.5)
                graphics.text(font, point.name(), px + 5, pz - 4, 0xFFFFFFFF, true);
        }
        // Teammates in this dimension.
        for (var mate : marks ? com.obbelor.mgcollection.settings.ClientTeammates.all()
                : java.util.List.<com.obbelor.mgcollection.network.TeammatePayload.Mate>of()) {
            if (!mate.dimension().equals(dimension)) continue;
            int mx = (int) (width / 2 + (mate.x() + 0.5 - centerX) * gui());
            int mz = (int) (height / 2 + (mate.z() + 0.5 - centerZ) * gui());
            if (mx < 0 || mx > width || mz < 0 || mz > height) continue;
            // Masking each channel to 7 bits and then setting the top bit keeps every channel in
            // 128–255. This gives a light tint that is stable for each name.
            int tint = 0xFF000000 | (mate.name().hashCode() * 0x9E3779B1 >>> 8 & 0x7F7F7F) | 0x808080;
            graphics.fill(mx - 3, mz - 3, mx + 3, mz + 3, 0xFF000000);
            graphics.fill(mx - 2, mz - 2, mx + 2, mz + 2, tint);
            graphics.text(font, Component.literal(mate.name()), mx + 5, mz - 4, 0xFFFFFFFF, true);
        }
        int ppx = (int) (width / 2 + (player.getX() - centerX) * gui());
        int ppz = (int) (height / 2 + (player.getZ() - centerZ) * gui());
        double yaw = Math.toRadians(player.getYRot());
        // Drawn twice: a larger black arrow first, then the red one on top as an outline.
        ClientMinimap.playerArrow(graphics, ppx, ppz, yaw, 0xFF000000, 1.55f, 1.0f);
        ClientMinimap.playerArrow(graphics, ppx, ppz, yaw, 0xFFFF3030, 1.0f, 1.0f);
    }

    /** Draws the recorded region tiles that fall inside the view. */
    private void drawTiles(GuiGraphicsExtractor graphics, Identifier dimension,
                           ClientLevel level, int width, int height) {
        float day = com.obbelor.mgcollection.map.MapPainter.dayFactor(level);
        TEXTURES.begin(dimension, layer, com.obbelor.mgcollection.map.MapPainter.lightBand(day));
        // A region spans 512 blocks. Its index packs into a long in the same layout as a ChunkPos.
        int region = 512;
        int step = step();
        int rx0 = (int) Math.floor((centerX - (width / 2.0) / gui()) / region);
        int rx1 = (int) Math.floor((centerX + (width / 2.0) / gui()) / region);
        int rz0 = (int) Math.floor((centerZ - (height / 2.0) / gui()) / region);
        int rz1 = (int) Math.floor((centerZ + (height / 2.0) / gui()) / region);
        int crx = (int) Math.floor(centerX / region);
        int crz = (int) Math.floor(centerZ / region);
        // Nearest filtering once a texel covers about a physical pixel or more, linear below.
        boolean magnified = gui() * step * guiScale() >= 0.99;
        // Only regions that hold data ever get a tile, so most of a world map reads
        // as void rather than a grey grid.
        for (long id : ClientMap.knownRegions(dimension)) {
            int rx = net.minecraft.world.level.ChunkPos.getX(id);
            int rz = net.minecraft.world.level.ChunkPos.getZ(id);
            if (rx < rx0 || rx > rx1 || rz < rz0 || rz > rz1) continue;
            // Longs, so that (rx + 1) * 512 cannot overflow for far regions.
            int left = screenX((long) rx * region, width);
            int right = screenX((long) (rx + 1) * region, width);
            int top = screenY((long) rz * region, height);
            int bottom = screenY((long) (rz + 1) * region, height);
            // Skips tiles that round to zero width or height when zoomed far out.
            if (right <= left || bottom <= top) continue;
            // The Manhattan distance in regions from the view centre is handed to the texture
            // cache with each request. A null tile is simply skipped this frame.
            long dist = Math.abs(rx - crx) + Math.abs(rz - crz);
            var tile = TEXTURES.request(id, step, dist);
            if (tile == null) continue;
            graphics.blit(tile.view(), sampler(magnified), left, top, right, bottom, 0f, 1f, 0f, 1f);
        }
        // begin and end bracket every request of one frame. An early return between them would
        // skip end.
        TEXTURES.end();
    }

    /** Linear for minifying, nearest for the magnified stretch, from the sampler cache. */
    private static com.mojang.blaze3d.textures.GpuSampler sampler(boolean magnified) {
        var mode = magnified ? com.mojang.blaze3d.textures.FilterMode.NEAREST
                : com.mojang.blaze3d.textures.FilterMode.LINEAR;
        return com.mojang.blaze3d.systems.RenderSystem.getSamplerCache().getSampler(
                com.mojang.blaze3d.textures.AddressMode.CLAMP_TO_EDGE,
                com.mojang.blaze3d.textures.AddressMode.CLAMP_TO_EDGE, mode, mode, false);
    }

    /** Where on screen block {@code bx} lands, rounded once so abutting tiles meet
     *  edge to edge rather than leaving a hairline of background between them. */
    private int screenX(long bx, int width) {
        return (int) Math.round(width / 2.0 + (bx - centerX) * gui());
    }

    private int screenY(long bz, int height) {
        return (int) Math.round(height / 2.0 + (bz - centerZ) * gui());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Widgets get the click first, so a press on a button never pans or selects.
        if (super.mouseClicked(event, doubleClick)) return true;
        var level = net.minecraft.client.Minecraft.getInstance().level;
        if (level == null) return false; // pans and pins are meaningless without a dimension
        Identifier dimension = level.dimension().identifier();
        int wx = worldX(event.x());
        int wz = worldZ(event.y());
        // Right-click is checked before closing the menu, so a second right-click moves the menu
        // to the new spot.
        if (event.button() == org.lwjgl.glfw.GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            openMenu(event.x(), event.y(), new net.minecraft.core.BlockPos(wx, surfaceY(dimension, wx, wz), wz));
            return true;
        }
        // A left click anywhere while the menu is open only closes it.
        if (menuOpen()) {
            closeMenu();
            return true;
        }
        var point = pointAt(dimension, event.x(), event.y());
        if (point != null) {
            select(point);
            return true;
        }
        // A click that hits no widget and no pin starts a pan, and clears the
        // selection so warp/delete never act on a pin you clicked away from.
        select(null);
        dragging = true;
        return true;
    }

    /** The drawn waypoint within 6 pixels of a screen point, if any. */
    private Waypoints.@Nullable Point pointAt(Identifier dimension, double sx, double sy) {
        // Like drawMarks: no marks when zoomed far out, none of hidden groups.
        if (scale < 0.2) return null;
        for (var point : ClientMap.waypoints().all()) {
            if (!point.dimension().equals(dimension)) continue;
            if (ClientMap.waypoints().isHidden(point.group())) continue;
            double px = width / 2.0 + (point.pos().getX() + 0.5 - centerX) * gui();
            double pz = height / 2.0 + (point.pos().getZ() + 0.5 - centerZ) * gui();
            if (Math.abs(px - sx) <= 6 && Math.abs(pz - sy) <= 6) return point;
        }
        return null;
    }

    /** A right-clicked place's height, from the stored height of the current layer,
     *  else the player's own height (64 without a player). */
    private static int surfaceY(Identifier dimension, int wx, int wz) {
        var player = net.minecraft.client.Minecraft.getInstance().player;
        var level = net.minecraft.client.Minecraft.getInstance().level;
        int stored = ClientMinimap.storedHeight(dimension, wx, wz, layer);
        // A stored height of 0 or less counts as unknown. Stored values are offsets from the
        // level's minimum Y.
        if (stored > 0 && level != null) return level.getMinY() + stored;
        return player == null ? 64 : player.getBlockY();
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        dragging = false;
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (dragging) {
            // Dragging right moves the centre left, so the map follows the cursor. Dividing by
            // gui() converts pixels to blocks.
            centerX -= dx / gui();
            centerZ -= dy / gui();
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double dx, double dy) {
        if (dy != 0) {
            // Move to the neighbouring zoom step; the drawn scale eases toward it.
            int i = stepIndex(targetScale) + (dy > 0 ? 1 : -1);
            // Clamped, so scrolling past either end stays on 1/64 or 16.
            targetScale = STEPS[Math.max(0, Math.min(STEPS.length - 1, i))];
            // Only the static field changes here; it is written to disk in onClose.
            lastScale = targetScale;
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, dx, dy);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The world-map key closes the map again.
        if (com.obbelor.mgcollection.client.ClientKeys.pressed(com.obbelor.mgcollection.client.ClientKeys.WORLD_MAP, event)) {
            onClose();
            return true;
        }
        var player = net.minecraft.client.Minecraft.getInstance().player;
        // Re-centres at once, without easing; the zoom is left alone.
        if (event.key() == org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE && player != null) {
            centerX = player.getX();
            centerZ = player.getZ();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        // Saving here means a zoom is only written when the screen is closed through onClose.
        saveScale();
        minecraft.setScreenAndShow(parent);
    }

    /** The zoom survives the screen and the client, so the map reopens as it was left. */
    private static java.nio.file.Path scaleFile() {
        return net.neoforged.fml.loading.FMLPaths.GAMEDIR.get()
                .resolve("mgcollection-map").resolve("zoom.txt");
    }

    private static void saveScale() {
        MGErrors.guard("WorldMapScreen.saveScale", () -> {
            try {
                java.nio.file.Path file = scaleFile();
                java.nio.file.Files.createDirectories(file.getParent());
                java.nio.file.Files.writeString(file, Double.toString(lastScale));
            } catch (java.io.IOException ignored) {}
        });
    }

    private static double loadScale() {
        try {
            java.nio.file.Path file = scaleFile();
            // A missing file, an unreadable file or a non-numeric file all give 1.0. This runs
            // while the class initialises, so it must not throw.
            if (!java.nio.file.Files.exists(file)) return 1.0;
            double v = Double.parseDouble(java.nio.file.Files.readString(file).trim());
            // A stale or edited file must not open the map at an absurd zoom.
            return Double.isFinite(v) && v > 0 ? STEPS[stepIndex(v)] : 1.0;
        } catch (RuntimeException | java.io.IOException ignored) {
            return 1.0;
        }
    }
}

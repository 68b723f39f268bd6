/*
 * Registers a built-in client resource pack whose contents are made in memory. For plain, stained
 * and tinted glass it generates a flat 16x16 PNG, a cube_all block model using that texture, an
 * item definition whose icon keeps the stock texture, and pane models for each pane shape. The
 * pack is always registered, but getResource, listResources and getNamespaces return nothing while
 * the seamless glass setting is 0, so a change takes effect only after a resource reload. refresh
 * compares the setting with the last level it acted on and reloads only on a difference. The glass
 * alpha is read when the pack is opened and stays fixed until the next reload.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackCompatibility;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.DyeColor;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddPackFindersEvent;

import org.jspecify.annotations.Nullable;

/**
 * A built-in client resource pack that gives vanilla glass, stained glass and their panes
 * flat single-colour textures. It only serves resources while the seamless glass option is on.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class SeamlessGlass {
    /**
     * Path prefix of the generated textures in the mgcollection namespace. Models name the same
     * files as mgcollection:block/clear_<id>, which the loader resolves under textures/ with a
     * .png suffix.
     */
    private static final String CLEAR = "textures/block/clear_";

    private SeamlessGlass() {}

    /**
     * The level the last refresh acted on. It starts at the default, so a first refresh with the
     * default still in place does not reload.
     */
    private static int baked = MGSettings.SEAMLESS_GLASS.defaultValue();

    private static int level() {
        return ClientSettings.get(MGSettings.SEAMLESS_GLASS);
    }

    /** Any level other than off needs the pack. */
    static boolean wanted() {
        return level() != 0;
    }

    /** The alpha plain glass keeps below level 2. */
    private static final int HAZE = 0x40;

    /** Reloads resources only when the level actually changed. */
    public static void refresh() {
        MGErrors.guard("SeamlessGlass.refresh", () -> {
            // Equal levels mean the pack already serves the right content, so the reload is
            // skipped. baked is updated before the reload starts.
            if (SeamlessGlass.baked == SeamlessGlass.level()) return;
            SeamlessGlass.baked = SeamlessGlass.level();
            Minecraft.getInstance().reloadResourcePacks();
        });
    }

    @SubscribeEvent
    static void onAddPackFinders(AddPackFindersEvent event) {
        MGErrors.guard("SeamlessGlass.onAddPackFinders", () -> {
            // This event also fires for data packs; only the client resource pass gets the glass
            // pack.
            if (event.getPackType() != PackType.CLIENT_RESOURCES) return;
            PackLocationInfo where = new PackLocationInfo("mgcollection/seamless_glass",
                    Component.translatable("pack.mgcollection.seamless_glass"),
                    PackSource.BUILT_IN, Optional.empty());
            // The pack is required and fixed at the top of the list, so it stays enabled and its
            // models take precedence over vanilla's.
            PackSelectionConfig how = new PackSelectionConfig(true, Pack.Position.TOP, true);
            event.addRepositorySource(consumer -> {
                // Both openers build a fresh Generated, so each open regenerates the file map from
                // the current level.
                Pack pack = new Pack(where, new Pack.ResourcesSupplier() {
                    @Override public PackResources openPrimary(PackLocationInfo info) {return new Generated(info);}
                    @Override public PackResources openFull(PackLocationInfo info, Pack.Metadata meta) {return new Generated(info);}
                }, new Pack.Metadata(
                        Component.translatable("pack.mgcollection.seamless_glass.desc"),
                        PackCompatibility.COMPATIBLE, FeatureFlagSet.of(), List.of(), true), how);
                consumer.accept(pack);
            });
        });
    }

    /** The vanilla glass pane model variants. */
    private static final String[] PANE_SHAPES = {"post", "side", "side_alt", "noside", "noside_alt"};

    /** One kind of glass the pack recolours. */
    private record Kind(String id, int red, int green, int blue, int alpha, boolean pane) {}

    /** Plain glass, every stained glass and tinted glass. */
    private static List<Kind> kinds() {
        List<Kind> found = new ArrayList<>();
        // Plain glass is fully transparent from level 2 up, and keeps HAZE alpha below that.
        found.add(new Kind("glass", 0xBC, 0xD6, 0xE2,
                SeamlessGlass.level() >= 2 ? 0x00 : HAZE, true));
        for (DyeColor color : DyeColor.values()) {
            // Each dye's texture diffuse colour is split into 8-bit red, green and blue parts.
            // E.g. 0x123456 gives 0x12, 0x34 and 0x56. Every stained kind shares the same alpha.
            int rgb = color.getTextureDiffuseColor();
            found.add(new Kind(color.getSerializedName() + "_stained_glass",
                    (rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, 0x66, true));
        }
        // Tinted glass has no pane.
        found.add(new Kind("tinted_glass", 0x1C, 0x1C, 0x1E, 0xC8, false));
        return found;
    }

    /** All generated resources: flat textures plus the block and item models that use them. */
    private static final class Generated implements PackResources {
        private final PackLocationInfo where;
        /**
         * Keys are namespace:path strings, the same form getResource and listResources build from
         * their arguments. Insertion order keeps listings in the order the files were generated.
         */
        private final Map<String, byte[]> files = new LinkedHashMap<>();

        private Generated(PackLocationInfo where) {
            this.where = where;
            for (Kind kind : kinds()) {
                String id = kind.id();
                // Block model: vanilla cube_all with the flat texture.
                put("minecraft:models/block/" + id + ".json", "{"
                        + "\"parent\":\"minecraft:block/cube_all\",\"textures\":{"
                        + "\"all\":\"mgcollection:block/clear_" + id + "\"}}");
                // The item keeps the stock glass texture as its icon.
                put("minecraft:items/" + id + ".json",
                        "{\"model\":{\"type\":\"minecraft:model\",\"model\":\"mgcollection:item/"
                        + id + "_icon\"}}");
                // The icon model points at the vanilla texture, so inventory icons keep their
                // usual look while the placed block is flat.
                put("mgcollection:models/item/" + id + "_icon.json",
                        "{\"parent\":\"minecraft:block/cube_all\",\"textures\":{"
                        + "\"all\":\"minecraft:block/" + id + "\"}}");
                // Textures are binary PNG data, so they go into the map directly instead of
                // through the UTF-8 put.
                files.put("mgcollection:" + CLEAR + id + ".png",
                        flat(kind.red(), kind.green(), kind.blue(), kind.alpha()));
                // Tinted glass stops here, so no pane models are made for it.
                if (!kind.pane()) continue;
                // Each pane shape wraps the vanilla template with the flat texture on both edge and pane.
                for (String shape : PANE_SHAPES) {
                    put("minecraft:models/block/" + id + "_pane_" + shape + ".json", "{"
                            + "\"parent\":\"minecraft:block/template_glass_pane_" + shape + "\","
                            + "\"textures\":{"
                            + "\"edge\":{\"force_translucent\":true,\"sprite\":\"mgcollection:block/clear_" + id + "\"},"
                            + "\"pane\":{\"force_translucent\":true,\"sprite\":\"mgcollection:block/clear_" + id + "\"}"
                            + "}}");
                }
            }
        }

        private void put(String path, String text) {
            files.put(path, text.getBytes(StandardCharsets.UTF_8));
        }

        @Override public @Nullable IoSupplier<InputStream> getRootResource(String... path) {return null;}

        @Override
        public @Nullable IoSupplier<InputStream> getResource(PackType type, Identifier location) {
            // Returning null while the setting is off makes the pack look empty, so vanilla
            // resources show through after a reload.
            if (type != PackType.CLIENT_RESOURCES || !wanted()) return null;
            byte[] found = files.get(location.getNamespace() + ":" + location.getPath());
            // Each open gets its own stream over the shared byte array.
            return found == null ? null : () -> new ByteArrayInputStream(found);
        }

        @Override
        public void listResources(PackType type, String namespace, String directory, ResourceOutput output) {
            if (type != PackType.CLIENT_RESOURCES || !wanted()) return;
            // Matches on the namespace:directory prefix. E.g. namespace minecraft with directory
            // models selects every minecraft:models/... entry.
            String head = namespace + ":" + directory;
            for (Map.Entry<String, byte[]> entry : files.entrySet()) {
                if (!entry.getKey().startsWith(head)) continue;
                // Removes the namespace and its colon. E.g. "minecraft:models/block/glass.json"
                // with namespace minecraft leaves "models/block/glass.json".
                String path = entry.getKey().substring(namespace.length() + 1);
                byte[] bytes = entry.getValue();
                output.accept(Identifier.fromNamespaceAndPath(namespace, path), () -> new ByteArrayInputStream(bytes));
            }
        }

        @Override
        public Set<String> getNamespaces(PackType type) {
            // Both namespaces are claimed only while the pack is wanted, matching the guards in
            // getResource and listResources.
            return type == PackType.CLIENT_RESOURCES && wanted() ? Set.of("minecraft", "mgcollection") : Set.of();
        }

        /**
         * No metadata sections are served from the files; the pack's metadata is the Pack.Metadata
         * built in onAddPackFinders.
         */
        @Override public <T> @Nullable T getMetadataSection(MetadataSectionType<T> section) {return null;}

        @Override public PackLocationInfo location() {return where;}

        /**
         * Nothing to release, since every file is held in memory.
         */
        @Override public void close() {}
    }

    /** A flat 16x16 RGBA texture, as the raw PNG file the pack feeds the resource loader. */
    private static byte[] flat(int red, int green, int blue, int alpha) {
        int size = 16;
        // Each of the 16 scanlines is one filter byte plus 16 pixels of 4 bytes, so the buffer is
        // 16 * 65 = 1040 bytes.
        byte[] raw = new byte[size * (size * 4 + 1)];
        int at = 0;
        for (int y = 0; y < size; y++) {
            // Filter type 0 (none), so each scanline holds the pixel bytes exactly as given.
            raw[at++] = 0;
            for (int x = 0; x < size; x++) {
                raw[at++] = (byte) red;
                raw[at++] = (byte) green;
                raw[at++] = (byte) blue;
                raw[at++] = (byte) alpha;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The fixed eight-byte PNG signature.
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        writeInt(head, size);
        writeInt(head, size);
        // After width and height, IHDR holds bit depth 8, colour type 6 (RGBA), and then
        // compression, filter and interlace methods of 0.
        head.writeBytes(new byte[]{8, 6, 0, 0, 0});
        chunk(out, "IHDR", head.toByteArray());
        chunk(out, "IDAT", deflate(raw));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** zlib-wrapped deflate, which is what an IDAT chunk is. */
    private static byte[] deflate(byte[] raw) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        int length = deflater.deflate(buffer);
        // end frees the native zlib memory that the Deflater holds.
        deflater.end();
        // The output is trimmed to the length that deflate reports.
        byte[] out = new byte[length];
        System.arraycopy(buffer, 0, out, 0, length);
        return out;
    }

    private static void chunk(ByteArrayOutputStream out, String kind, byte[] body) {
        // A PNG chunk is its data length, a four-letter type, the data, and then a CRC32 over the
        // type and data. Every integer is big-endian.
        writeInt(out, body.length);
        byte[] name = kind.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(name);
        out.writeBytes(body);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        // The CRC fits in 32 bits, and the int cast keeps the bit pattern that writeInt emits.
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write((value >>> 24) & 0xff);
        out.write((value >>> 16) & 0xff);
        out.write((value >>> 8) & 0xff);
        out.write(value & 0xff);
    }
}

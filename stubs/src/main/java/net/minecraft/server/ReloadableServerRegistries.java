// Stand-in for Minecraft's ReloadableServerRegistries: only what mgcollection calls; the game can't be had here.
package net.minecraft.server;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

/** The data the server reloads with its data packs. */
public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {
    }

    /** Loot tables, read from {@code data/<ns>/loot_table/<path>.json} on the classpath. */
    public static final class Holder {
        private final Map<ResourceKey<LootTable>, LootTable> lootTables = new ConcurrentHashMap<>();

        /** The table, or {@link LootTable#EMPTY} when no file holds it. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.computeIfAbsent(key, Holder::load);
        }

        private static LootTable load(ResourceKey<LootTable> key) {
            Identifier id = key.identifier();
            String path = "data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json";
            InputStream in = Holder.class.getClassLoader().getResourceAsStream(path);
            if (in == null) {
                return LootTable.EMPTY;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return LootTable.fromJson(JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException broken) {
                throw new IllegalStateException("Can't read loot table " + id, broken);
            }
        }
    }
}

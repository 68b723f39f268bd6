// Stand-in for Minecraft's RecipeManager: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The recipes of a server, read from {@code data/<ns>/recipe/**.json} on the classpath. Each file
 * names its serializer under {@code type}; files of serializers that are not registered (vanilla
 * kinds other than shaped and shapeless crafting, which the stand-in does not rebuild) are skipped
 * with a log line.
 */
public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> recipes = new LinkedHashMap<>();

    public RecipeManager(RegistryAccess registries) {
        RegistryOps<JsonElement> ops = registries.createSerializationContext(JsonOps.INSTANCE);
        try {
            // Recipes are read once, when the manager is built, from every classpath root's data
            // folder; the game reads them through data packs and its resource manager, so pack
            // overrides and reloads do not reach this stub.
            for (URL url : Collections.list(RecipeManager.class.getClassLoader().getResources("data"))) {
                Path data = root(url.toURI());
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path namespace : namespaces.toList()) {
                        load(namespace.getFileName().toString().replace("/", ""), namespace.resolve("recipe"), ops);
                    }
                }
            }
        } catch (IOException | URISyntaxException broken) {
            throw new IllegalStateException("Can't read recipes", broken);
        }
    }

    private static Path root(URI uri) throws IOException {
        if (!"jar".equals(uri.getScheme())) {
            return Path.of(uri);
        }
        try {
            return FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
        } catch (FileSystemAlreadyExistsException open) {
            return FileSystems.getFileSystem(uri).provider().getPath(uri);
        }
    }

    private void load(String namespace, Path dir, RegistryOps<JsonElement> ops) throws IOException {
        if (!Files.isDirectory(dir)) {
            return;
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir)) {
            files = walk.filter(file -> file.toString().endsWith(".json")).sorted().toList();
        }
        for (Path file : files) {
            String path = dir.relativize(file).toString().replace('\\', '/');
            Identifier id = Identifier.fromNamespaceAndPath(namespace, path.substring(0, path.length() - 5));
            JsonElement json;
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(reader);
            }
            DataResult<? extends Recipe<?>> recipe = decode(json, ops);
            if (recipe.result().isPresent()) {
                ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE, id);
                recipes.put(key, new RecipeHolder<>(key, recipe.result().get()));
            } else {
                LOGGER.debug("Skipping recipe {}: {}", id, recipe.error().orElseThrow().message());
            }
        }
    }

    private static DataResult<? extends Recipe<?>> decode(JsonElement json, RegistryOps<JsonElement> ops) {
        return ops.getMap(json).flatMap(map -> {
            Identifier type = map.containsKey("type")
                    ? Identifier.tryParse(ops.getStringValue(map.get("type")).result().orElse("")) : null;
            // A serializer is found only if its class has already registered it. The shaped and
            // shapeless stubs register theirs in static initializers, so their recipes load only
            // if those classes were initialized first; the game registers its serializers at
            // bootstrap.
            RecipeSerializer<?> serializer = type == null ? null : BuiltInRegistries.RECIPE_SERIALIZER.getValue(type);
            if (serializer == null) {
                return DataResult.error(() -> "No serializer " + map.get("type"));
            }
            return serializer.codec().decode(ops, map);
        });
    }

    /** Every loaded recipe, in load order. */
    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableCollection(new ArrayList<>(recipes.values()));
    }
}

// Stand-in for Minecraft's Registry: only what mgcollection calls; the game can't be had here.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import org.jspecify.annotations.Nullable;

/**
 * Entries by id, in registration order. Tags are read from {@code data/<ns>/tags/<registry>/...json}
 * on the classpath the first time they are asked for.
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();
    private final Map<Identifier, Set<Identifier>> tags = new ConcurrentHashMap<>();
    private @Nullable Identifier defaultId;

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Makes {@link #getValue} answer with the entry {@code id} (air for items and blocks) for unknown ids. */
    public Registry<T> withDefault(Identifier id) {
        this.defaultId = id;
        return this;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** Adds an entry; the start and the deferred registers call this. */
    public synchronized Holder.Reference<T> register(Identifier id, T value) {
        // Entries can be added at any time here, while the game freezes its registries after
        // loading and then throws on register.
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate entry " + id + " in " + key);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(this, ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        byIndex.add(value);
        return holder;
    }

    /**
     * This gives null for an unregistered value even in a registry with a default, while the
     * game's defaulted registries, such as items and blocks, answer with the default's id.
     */
    public @Nullable Identifier getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    public @Nullable T getValue(Identifier id) {
        Holder.Reference<T> holder = byId.get(id);
        if (holder == null && defaultId != null) {
            holder = byId.get(defaultId);
        }
        return holder == null ? null : holder.value();
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> id) {
        return get(id.identifier());
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> id) {
        return get(id).orElseThrow(() -> new IllegalStateException("Missing " + id));
    }

    /**
     * This gives -1 for an unregistered value even when a default is set, while the game's
     * defaulted registries give the default entry's index.
     */
    public int getId(T value) {
        return byIndex.indexOf(value);
    }

    /**
     * This gives null outside the range even when a default is set, while a defaulted registry in
     * the game gives the default entry.
     */
    public @Nullable T byId(int index) {
        return index >= 0 && index < byIndex.size() ? byIndex.get(index) : null;
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        if (holder == null) {
            throw new IllegalStateException("Not registered in " + key + ": " + value);
        }
        return holder;
    }

    public Set<Identifier> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(byIndex).iterator();
    }

    /** The entries of a tag, if any file names it. */
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        // Tags come from classpath files on first request rather than from loaded data packs, so a
        // tag is present whenever a file names it, even before any world loads.
        Set<Identifier> ids = tagIds(tag.location());
        if (ids.isEmpty() && !tagExists(tag.location())) {
            return Optional.empty();
        }
        List<Holder<T>> holders = new ArrayList<>();
        // Ids with no entry are dropped silently, whether or not the file marks them required,
        // while the game's tag loader fails a tag that has a missing required entry.
        for (Identifier id : ids) {
            Holder.Reference<T> holder = byId.get(id);
            if (holder != null) {
                holders.add(holder);
            }
        }
        return Optional.of(new HolderSet.Named<>(tag, List.copyOf(holders)));
    }

    public boolean isInTag(Identifier id, TagKey<T> tag) {
        return tagIds(tag.location()).contains(id);
    }

    private String tagPath(Identifier tag) {
        return "data/" + tag.getNamespace() + "/tags/" + key.identifier().getPath() + "/" + tag.getPath() + ".json";
    }

    private boolean tagExists(Identifier tag) {
        return Registry.class.getClassLoader().getResource(tagPath(tag)) != null;
    }

    private Set<Identifier> tagIds(Identifier tag) {
        Set<Identifier> known = tags.get(tag);
        if (known != null) {
            return known;
        }
        // Put an empty set first so a tag that names itself ends instead of looping.
        tags.put(tag, Set.of());
        Set<Identifier> ids = new LinkedHashSet<>();
        try {
            Enumeration<URL> files = Registry.class.getClassLoader().getResources(tagPath(tag));
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    var json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) {
                        ids.clear();
                    }
                    for (JsonElement entry : json.getAsJsonArray("values")) {
                        String name = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString()
                                : entry.getAsString();
                        if (name.startsWith("#")) {
                            ids.addAll(tagIds(Identifier.parse(name.substring(1))));
                        } else {
                            ids.add(Identifier.parse(name));
                        }
                    }
                }
            }
        } catch (IOException broken) {
            throw new IllegalStateException("Can't read tag " + tag, broken);
        }
        Set<Identifier> done = Collections.unmodifiableSet(ids);
        tags.put(tag, done);
        return done;
    }
}

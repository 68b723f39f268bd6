// Stand-in for Minecraft's Language: only what mgcollection calls; the game can't be had here.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The one loaded language, shared by client and integrated server. Its code comes from the system
 * property {@code mgcollection.lang} (default {@code ja_jp}); {@code assets/<ns>/lang/<code>.json}
 * of the namespaces minecraft and mgcollection is read from the classpath over {@code en_us.json}.
 */
public final class Language {
    private static final List<String> NAMESPACES = List.of("minecraft", "mgcollection");
    private static final String FALLBACK = "en_us";

    private final Map<String, String> entries;

    private Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static Language getInstance() {
        return Holder.INSTANCE;
    }

    public boolean has(String key) {
        return entries.containsKey(key);
    }

    /** The translation, or the key itself when no file has it. */
    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }

    private static Language load(String code) {
        Map<String, String> entries = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        for (String lang : code.equals(FALLBACK) ? List.of(code) : List.of(FALLBACK, code)) {
            for (String namespace : NAMESPACES) {
                String path = "assets/" + namespace + "/lang/" + lang + ".json";
                try {
                    Enumeration<URL> files = loader.getResources(path);
                    while (files.hasMoreElements()) {
                        URL file = files.nextElement();
                        try (Reader in = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                            for (Map.Entry<String, JsonElement> e
                                    : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                                entries.put(e.getKey(), e.getValue().getAsString());
                            }
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException("Can't read " + path, e);
                }
            }
        }
        return new Language(Map.copyOf(entries));
    }

    private static final class Holder {
        static final Language INSTANCE = load(System.getProperty("mgcollection.lang", "ja_jp"));
    }
}

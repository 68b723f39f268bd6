// Stand-in for Minecraft's TranslatableContents: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

/** A translation key with its arguments, resolved through {@link Language} when read. */
public final class TranslatableContents implements ComponentContents {
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?s|%%");

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args.clone();
    }

    public String getKey() {
        return key;
    }

    /**
     * Looks the key up (the key itself when missing) and fills {@code %s} in order and {@code %n$s}
     * by position; {@code %%} is a percent sign, a placeholder without an argument stays as written.
     */
    @Override
    public void resolve(StringBuilder out) {
        String format = Language.getInstance().getOrDefault(key);
        Matcher match = PLACEHOLDER.matcher(format);
        int last = 0;
        int next = 0;
        while (match.find()) {
            out.append(format, last, match.start());
            last = match.end();
            if (match.group().equals("%%")) {
                out.append('%');
                continue;
            }
            int index = match.group(1) != null ? Integer.parseInt(match.group(1)) - 1 : next++;
            if (index >= 0 && index < args.length) {
                Object arg = args[index];
                out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
            } else {
                out.append(match.group());
            }
        }
        out.append(format, last, format.length());
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof TranslatableContents t && key.equals(t.key) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}

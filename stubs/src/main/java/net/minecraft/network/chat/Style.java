// Stand-in for Minecraft's Style: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;
import org.jspecify.annotations.Nullable;

/** How a piece of text looks and acts: colour, format flags, click and hover events. Immutable. */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null, null, null);

    /**
     * Colour is held only as a ChatFormatting, so this stub can carry no RGB colour, unlike
     * Minecraft, whose Style stores a TextColor and also takes an RGB int in withColor.
     */
    private final @Nullable ChatFormatting color;
    private final @Nullable Boolean bold;
    private final @Nullable Boolean italic;
    private final @Nullable Boolean underlined;
    private final @Nullable Boolean strikethrough;
    private final @Nullable Boolean obfuscated;
    private final @Nullable ClickEvent clickEvent;
    private final @Nullable HoverEvent hoverEvent;

    private Style(@Nullable ChatFormatting color, @Nullable Boolean bold, @Nullable Boolean italic,
            @Nullable Boolean underlined, @Nullable Boolean strikethrough, @Nullable Boolean obfuscated,
            @Nullable ClickEvent clickEvent, @Nullable HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public @Nullable ClickEvent getClickEvent() {
        return clickEvent;
    }

    /** Sets the colour; a format value (BOLD, RESET, ...) is no colour and clears it. */
    public Style withColor(@Nullable ChatFormatting color) {
        ChatFormatting colour = color != null && color.ordinal() <= ChatFormatting.WHITE.ordinal() ? color : null;
        return new Style(colour, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public Style withBold(@Nullable Boolean bold) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public Style withUnderlined(@Nullable Boolean underlined) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public Style withClickEvent(@Nullable ClickEvent clickEvent) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    public Style withHoverEvent(@Nullable HoverEvent hoverEvent) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    /** A colour replaces the colour, a format switches its flag on, RESET clears everything. */
    public Style applyFormat(ChatFormatting format) {
        return switch (format) {
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true, clickEvent, hoverEvent);
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated, clickEvent, hoverEvent);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated, clickEvent, hoverEvent);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
            case RESET -> EMPTY;
            default -> new Style(format, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
        };
    }

    boolean isEmpty() {
        return equals(EMPTY);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Style s && color == s.color && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated)
                && Objects.equals(clickEvent, s.clickEvent) && Objects.equals(hoverEvent, s.hoverEvent);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("Style{");
        String sep = "";
        Object[] values = {color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent};
        String[] names = {"color", "bold", "italic", "underlined", "strikethrough", "obfuscated", "clickEvent",
                "hoverEvent"};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                out.append(sep).append(names[i]).append('=').append(values[i]);
                sep = ", ";
            }
        }
        return out.append('}').toString();
    }
}

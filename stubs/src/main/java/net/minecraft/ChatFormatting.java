// Stand-in for Minecraft's ChatFormatting: only what mgcollection calls; the game can't be had here.
package net.minecraft;

/** The sixteen text colours and the format flags, applied to a style by {@code Style.applyFormat}. */
public enum ChatFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY,
    DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE,
    OBFUSCATED, BOLD, STRIKETHROUGH, UNDERLINE, ITALIC, RESET
}

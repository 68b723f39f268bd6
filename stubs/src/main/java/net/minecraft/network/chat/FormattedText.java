// Stand-in for Minecraft's FormattedText: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.chat;

/** Text that can be shown; {@link Component} is the kind the mod builds. */
public interface FormattedText {
    /** The whole text as plain characters, translations resolved. */
    String getString();
}

// Stand-in for Minecraft's NarrationElementOutput: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Where a widget puts the lines the narrator would read. */
public interface NarrationElementOutput {
    void add(NarratedElementType type, Component text);
}

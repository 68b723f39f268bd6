// Stand-in for Minecraft's SoundEvent: only what mgcollection calls; the game can't be had here.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A named sound; sounds are not played here. */
public record SoundEvent(Identifier location) {
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }
}

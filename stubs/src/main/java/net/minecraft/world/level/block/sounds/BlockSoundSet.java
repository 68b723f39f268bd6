// Stand-in for Minecraft's BlockSoundSet: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block.sounds;

import java.util.Optional;
import net.minecraft.sounds.SoundEvent;

/** The sounds of a block; only the place sound is asked for. */
public record BlockSoundSet(Optional<SoundEvent> placeSound) {
}

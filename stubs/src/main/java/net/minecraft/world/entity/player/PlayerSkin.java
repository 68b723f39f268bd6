// Stand-in for Minecraft's PlayerSkin: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

/** A player's skin: the texture it is drawn with (nothing is drawn here). */
public record PlayerSkin(Identifier texture) {
}

// Stand-in for Minecraft's IntProvider: only what mgcollection calls; the game can't be had here.
package net.minecraft.util.valueproviders;

/** A source of whole numbers within a range, such as the light level a monster spawn is tested against. */
public abstract class IntProvider {

    public abstract int maxInclusive();
}

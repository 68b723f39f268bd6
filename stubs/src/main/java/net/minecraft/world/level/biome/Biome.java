// Stand-in for Minecraft's Biome: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.biome;

/** A biome: here only the colour its water is tinted with. */
public class Biome {
    private final int waterColor;

    public Biome(int waterColor) {
        this.waterColor = waterColor;
    }

    /** RGB. */
    public int getWaterColor() {
        return waterColor;
    }
}

// Stand-in for Minecraft's DoubleBlockHalf: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;
import net.minecraft.util.StringRepresentable;

/** The half of a two-block-tall block such as a door. */
public enum DoubleBlockHalf implements StringRepresentable {
    UPPER, LOWER;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}

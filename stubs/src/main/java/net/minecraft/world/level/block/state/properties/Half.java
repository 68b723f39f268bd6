// Stand-in for Minecraft's Half: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;
import net.minecraft.util.StringRepresentable;

/** The upper or lower half of stairs and trapdoors. */
public enum Half implements StringRepresentable {
    TOP, BOTTOM;

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}

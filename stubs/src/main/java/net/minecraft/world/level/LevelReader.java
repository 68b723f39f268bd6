// Stand-in for Minecraft's LevelReader: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level;

import net.minecraft.world.level.dimension.DimensionType;

/** A world that can be read: blocks and its dimension's facts. */
public interface LevelReader extends BlockGetter {
    DimensionType dimensionType();

    @Override
    default int getMinY() {
        return dimensionType().minY();
    }

    @Override
    default int getHeight() {
        return dimensionType().height();
    }
}

// Stand-in for Minecraft's Fluid: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A kind of fluid: empty, water or lava, still (source) or flowing. */
public class Fluid {
    private final FluidState defaultState = new FluidState(this);

    public final FluidState defaultFluidState() {
        return defaultState;
    }

    public boolean isSource() {
        return false;
    }

    /** The block that holds this fluid on its own. */
    protected BlockState createLegacyBlock() {
        return Blocks.AIR.defaultBlockState();
    }
}

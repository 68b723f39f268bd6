// Stand-in for Minecraft's FlowingFluid: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Water or lava: a source fluid and its flowing form, held by one liquid block. */
public class FlowingFluid extends Fluid {
    private final boolean source;
    private final Supplier<FlowingFluid> still;
    private final Supplier<FlowingFluid> flowing;
    private final Supplier<Block> block;

    FlowingFluid(boolean source, Supplier<FlowingFluid> still, Supplier<FlowingFluid> flowing, Supplier<Block> block) {
        this.source = source;
        this.still = still;
        this.flowing = flowing;
        this.block = block;
    }

    /** The source state; falling water is not told apart here. */
    public FluidState getSource(boolean falling) {
        return still.get().defaultFluidState();
    }

    public FluidState getFlowing() {
        return flowing.get().defaultFluidState();
    }

    @Override
    public boolean isSource() {
        return source;
    }

    @Override
    protected BlockState createLegacyBlock() {
        return block.get().defaultBlockState().setValue(LiquidBlock.LEVEL, source ? 0 : 1);
    }
}

// Stand-in for Minecraft's FluidState: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

/** The fluid in a block space (empty for most blocks). */
public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) {
        this.type = type;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public boolean isSource() {
        return type.isSource();
    }

    public boolean is(Fluid fluid) {
        return type == fluid;
    }

    public boolean is(TagKey<Fluid> tag) {
        return BuiltInRegistries.FLUID.wrapAsHolder(type).is(tag);
    }

    /** The block that holds this fluid alone: air for none, else the water or lava block. */
    public BlockState createLegacyBlock() {
        return type.createLegacyBlock();
    }

    @Override
    public String toString() {
        return "FluidState{" + BuiltInRegistries.FLUID.getKey(type) + "}";
    }
}

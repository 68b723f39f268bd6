// Stand-in for Minecraft's EnvironmentAttributeSystem: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.attribute;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.dimension.DimensionType;

/** Answers environment attributes for positions of one level, from its dimension type. */
public final class EnvironmentAttributeSystem {
    private final DimensionType dimensionType;

    public EnvironmentAttributeSystem(DimensionType dimensionType) {
        this.dimensionType = dimensionType;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(EnvironmentAttribute<T> attribute, BlockPos pos) {
        Object value = dimensionType.attributes().get(attribute);
        return value == null ? attribute.defaultValue() : (T) value;
    }
}

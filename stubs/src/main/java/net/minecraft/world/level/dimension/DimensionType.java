// Stand-in for Minecraft's DimensionType: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.dimension;

import java.util.Map;
import net.minecraft.world.attribute.EnvironmentAttribute;

/**
 * The facts of a kind of dimension: coordinate scale (8 in the nether), sky light, ceiling, build
 * height, and its environment attributes (water evaporates in the nether).
 */
public record DimensionType(double coordinateScale, boolean hasSkyLight, boolean hasCeiling, int minY, int height,
        Map<EnvironmentAttribute<?>, Object> attributes) {
    /** How far one block here goes in the other dimension: 8 from the nether to the overworld. */
    public static double getTeleportationScale(DimensionType from, DimensionType to) {
        return from.coordinateScale() / to.coordinateScale();
    }
}

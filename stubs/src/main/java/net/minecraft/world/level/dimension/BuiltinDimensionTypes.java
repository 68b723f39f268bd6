// Stand-in for Minecraft's BuiltinDimensionTypes: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.dimension;

import java.util.Map;
import net.minecraft.util.valueproviders.ConstantInt;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.attribute.EnvironmentAttributes;

/** The vanilla dimension types with their true facts. */
public final class BuiltinDimensionTypes {
    public static final DimensionType OVERWORLD = new DimensionType(1.0, true, false, -64, 384, 384, Map.of(),
            new DimensionType.MonsterSettings(UniformInt.of(0, 7), 0));
    public static final DimensionType NETHER = new DimensionType(8.0, false, true, 0, 256, 128,
            Map.of(EnvironmentAttributes.WATER_EVAPORATES, true), new DimensionType.MonsterSettings(ConstantInt.of(7), 15));
    public static final DimensionType END = new DimensionType(1.0, false, false, 0, 256, 256, Map.of(),
            new DimensionType.MonsterSettings(UniformInt.of(0, 7), 0));

    private BuiltinDimensionTypes() {
    }
}

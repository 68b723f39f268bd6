// Stand-in for Minecraft's DimensionType: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.dimension;

import java.util.Map;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.attribute.EnvironmentAttribute;

/**
 * The facts of a kind of dimension: coordinate scale (8 in the nether), sky light, ceiling, build
 * height, logical height (how high portals and chorus fruit may take you: 128 in the nether), and
 * its environment attributes (water evaporates in the nether) and its monster spawn light rules.
 */
public record DimensionType(double coordinateScale, boolean hasSkyLight, boolean hasCeiling, int minY, int height,
        int logicalHeight, Map<EnvironmentAttribute<?>, Object> attributes, MonsterSettings monsterSettings) {
    /**
     * When monsters may spawn: the light (sky or block) a spot is tested against, and the block
     * light above which nothing spawns at all (15: block light never stops it).
     */
    public record MonsterSettings(IntProvider monsterSpawnLightTest, int monsterSpawnBlockLightLimit) {
    }

    public IntProvider monsterSpawnLightTest() {
        return monsterSettings.monsterSpawnLightTest();
    }

    public int monsterSpawnBlockLightLimit() {
        return monsterSettings.monsterSpawnBlockLightLimit();
    }

    /** How far one block here goes in the other dimension: 8 from the nether to the overworld. */
    public static double getTeleportationScale(DimensionType from, DimensionType to) {
        return from.coordinateScale() / to.coordinateScale();
    }
}

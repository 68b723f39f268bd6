// Stand-in for Minecraft's TallGrassBlock: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block;

/** Short grass and ferns. */
public class TallGrassBlock extends VegetationBlock {
    public TallGrassBlock(Properties properties) {
        super(properties);
    }
}

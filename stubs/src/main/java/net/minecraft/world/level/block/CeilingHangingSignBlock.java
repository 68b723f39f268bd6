// Stand-in for Minecraft's CeilingHangingSignBlock: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block;

/** A sign hanging from the block above it. */
public class CeilingHangingSignBlock extends SignBlock {
    public CeilingHangingSignBlock(Properties properties) {
        super(properties);
    }
}

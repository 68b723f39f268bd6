// Stand-in for Minecraft's StandingSignBlock: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block;

/** A sign standing on the block below it. */
public class StandingSignBlock extends SignBlock {
    public StandingSignBlock(Properties properties) {
        super(properties);
    }
}

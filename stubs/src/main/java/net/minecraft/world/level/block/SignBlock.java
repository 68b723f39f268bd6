// Stand-in for Minecraft's SignBlock: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block;

/** Any sign: standing, on a wall, or hanging. */
public abstract class SignBlock extends Block {
    protected SignBlock(Properties properties) {
        super(properties);
    }
}

// Stand-in for Minecraft's BlockState: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block.state;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** A block with its property values. */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    /** Air, water, grass and the other blocks that placing a block simply replaces. */
    public boolean canBeReplaced() {
        return isAir() || BuiltInRegistries.BLOCK.wrapAsHolder(block).is(BlockTags.REPLACEABLE);
    }
}

// Stand-in for Minecraft's Heightmap: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

/** The highest block of each column that counts for a purpose. */
public final class Heightmap {
    private Heightmap() {
    }

    /** What counts: any block, or blocks that stop movement (solid or fluid), with or without leaves. */
    public enum Types {
        WORLD_SURFACE(state -> !state.isAir()),
        MOTION_BLOCKING(Types::blocksMotion),
        MOTION_BLOCKING_NO_LEAVES(state -> blocksMotion(state) && !state.is(BlockTags.LEAVES));

        private final Predicate<BlockState> counts;

        Types(Predicate<BlockState> counts) {
            this.counts = counts;
        }

        private static boolean blocksMotion(BlockState state) {
            return !state.isAir() && (state.isSuffocating(null, null) || !state.getFluidState().isEmpty());
        }

        /** Whether the block counts for this heightmap. */
        public Predicate<BlockState> isOpaque() {
            return counts;
        }
    }
}

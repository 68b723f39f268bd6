// Stand-in for Minecraft's NaturalSpawner: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** The spawning rules the mod asks about; mobs are not spawned here. */
public final class NaturalSpawner {
    private NaturalSpawner() {
    }

    /** Whether a mob can be inside this block space: nothing to bump into and no fluid. */
    public static boolean isValidEmptySpawnBlock(BlockGetter level, BlockPos pos, BlockState state, FluidState fluid,
            EntityType<?> type) {
        return fluid.isEmpty() && state.getCollisionShape(level, pos).isEmpty();
    }
}

// Stand-in for Minecraft's Display: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity;

import com.mojang.math.Transformation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * An entity that only shows something (a block, an item, text), moved, turned and scaled by its
 * transformation; nothing is drawn here, but what it shows is kept and saved.
 */
public abstract class Display extends Entity {
    private Transformation transformation = new Transformation(null, null, null, null);
    /** Ticks a move to a new position takes to show. */
    private int teleportDuration;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.store("transformation", Transformation.EXTENDED_CODEC, transformation);
        output.putInt("teleport_duration", teleportDuration);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        input.read("transformation", Transformation.EXTENDED_CODEC).ifPresent(read -> transformation = read);
        teleportDuration = input.getIntOr("teleport_duration", teleportDuration);
    }

    /** Shows one block state. */
    public static class BlockDisplay extends Display {
        private BlockState blockState = Blocks.AIR.defaultBlockState();

        public BlockDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        @Override
        protected void addAdditionalSaveData(ValueOutput output) {
            super.addAdditionalSaveData(output);
            output.store("block_state", BlockState.CODEC, blockState);
        }

        @Override
        protected void readAdditionalSaveData(ValueInput input) {
            super.readAdditionalSaveData(input);
            input.read("block_state", BlockState.CODEC).ifPresent(read -> blockState = read);
        }
    }
}

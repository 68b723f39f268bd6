// Stand-in for NeoForge's BlockDropsEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.ICancellableEvent;
import org.jspecify.annotations.Nullable;

/**
 * Posted when a destroyed block's drops have been made but not yet added to the level. The game
 * then adds the item entities left in {@link #getDrops()} and the experience, unless canceled.
 */
public class BlockDropsEvent extends BlockEvent implements ICancellableEvent {
    private final @Nullable BlockEntity blockEntity;
    private final List<ItemEntity> drops;
    private final @Nullable Entity breaker;
    private final ItemStack tool;
    private int experience;

    public BlockDropsEvent(ServerLevel level, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity,
            List<ItemEntity> drops, @Nullable Entity breaker, ItemStack tool, int experience) {
        super(level, pos, state);
        this.blockEntity = blockEntity;
        this.drops = drops;
        this.breaker = breaker;
        this.tool = tool;
        this.experience = experience;
    }

    @Override
    public ServerLevel getLevel() {
        return (ServerLevel) super.getLevel();
    }

    /** The block entity the block had, if any. */
    public @Nullable BlockEntity getBlockEntity() {
        return blockEntity;
    }

    /** The drops, as item entities not yet in the level; a listener may change the list. */
    public List<ItemEntity> getDrops() {
        return drops;
    }

    /** Who or what broke the block; null for breaks with no cause (a collapse, say). */
    public @Nullable Entity getBreaker() {
        return breaker;
    }

    /** The tool used (empty if none). */
    public ItemStack getTool() {
        return tool;
    }

    public int getDroppedExperience() {
        return experience;
    }

    public void setDroppedExperience(int experience) {
        this.experience = experience;
    }
}

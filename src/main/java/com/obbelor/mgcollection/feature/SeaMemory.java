package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.block.SeaMemoryBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlockContainer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.jspecify.annotations.Nullable;

/**
 * Lets a water bucket place water where water would evaporate, as long as a sea memory block sits in a
 * loaded chunk around the target.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class SeaMemory {
    /** Own chunk and one ring out. */
    private static final int RADIUS_CHUNKS = 1;

    //non-instantiable
    private SeaMemory() {}

    /**
     * When a water bucket is used where water evaporates and the spot is covered, place the water one tick
     * later, once the bucket has actually been emptied (a creative player's bucket stays full).
     */
    @SubscribeEvent
    static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        MGErrors.guard("SeaMemory.onRightClickBlock", () -> {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            if (!(event.getLevel() instanceof ServerLevel level)) return;
            if (!event.getItemStack().is(Items.WATER_BUCKET)) return;
            // Only spots where the level says water evaporates are handled; elsewhere vanilla
            // placement does the job.
            if (!Boolean.TRUE.equals(level.environmentAttributes().getValue(
                    EnvironmentAttributes.WATER_EVAPORATES, event.getPos()))) return;

            BlockPos target = placeAt(level, event.getPos(), event.getFace());
            // Without a sea memory block nearby, vanilla behaviour stands and the water
            // evaporates.
            if (target == null || !covered(level, target)) return;

            MinecraftServer server = level.getServer();
            if (server == null) return;
            InteractionHand hand = event.getHand();
            // Runs one tick later, because at event time the bucket has not been emptied yet; this
            // is the only way to know vanilla actually used it.
            server.schedule(new TickTask(server.getTickCount() + 1,
                    () -> MGErrors.guard("SeaMemory.place", () -> {
                //only if the bucket in that hand was actually emptied; a creative player's bucket stays full
                if (!player.isAlive() || (!player.hasInfiniteMaterials()
                        && player.getItemInHand(hand).is(Items.WATER_BUCKET))) return;
                // A false result, such as when the spot was filled in the meantime, plays no
                // sound.
                if (!place(level, target)) return;
                level.playSound(null, target, SoundEvents.BUCKET_EMPTY, SoundSource.BLOCKS, 1.0F, 1.0F);
            })));
        });
    }

    /**
     * Where the water would go having clicked here.
     *
     * @return the space to fill, null for nothing
     */
    private static @Nullable BlockPos placeAt(ServerLevel level, BlockPos clicked, @Nullable Direction face) {
        BlockState state = level.getBlockState(clicked);
        // A replaceable block, such as grass, is filled in place rather than beside the clicked
        // face.
        if (state.canBeReplaced(Fluids.WATER)) return clicked;
        // A null player is passed; the check depends only on the block.
        if (state.getBlock() instanceof LiquidBlockContainer container
                && container.canPlaceLiquid(null, level, clicked, state, Fluids.WATER)) return clicked;
        // Null when the click has no face, in which case nothing is placed.
        return face == null ? null : clicked.relative(face);
    }

    /** Whether a sea memory block sits in one of the loaded chunks around pos. */
    private static boolean covered(ServerLevel level, BlockPos pos) {
        // Shifting by 4 divides by 16 using floor, so negative coordinates map to the right chunk:
        // -1 becomes chunk -1.
        int cx = pos.getX() >> 4;
        int cz = pos.getZ() >> 4;
        for (int dx = -RADIUS_CHUNKS; dx <= RADIUS_CHUNKS; dx++) {
            for (int dz = -RADIUS_CHUNKS; dz <= RADIUS_CHUNKS; dz++) {
                // getChunkNow never loads chunks; unloaded neighbours count as having no block.
                LevelChunk chunk = level.getChunkSource().getChunkNow(cx + dx, cz + dz);
                if (chunk == null) continue;
                // This scans every block entity in up to nine chunks, and runs only on
                // water-bucket clicks that passed the checks above.
                for (BlockEntity entity : chunk.getBlockEntities().values()) {
                    if (entity instanceof SeaMemoryBlockEntity) return true;
                }
            }
        }
        return false;
    }

    /** Places water at pos the way an emptied bucket would. */
    private static boolean place(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof LiquidBlockContainer container
                && container.canPlaceLiquid(null, level, pos, state, Fluids.WATER)) {
            // Waterloggable blocks take the water as a state change rather than being replaced.
            return container.placeLiquid(level, pos, state, Fluids.WATER.getSource(false));
        }
        // Checked again because the spot may have changed in the tick since the click.
        if (!state.canBeReplaced(Fluids.WATER)) return false;

        if (!state.isAir() && !state.liquid()) {
            //drop whatever the water replaces
            Block.dropResources(state, level, pos, level.getBlockEntity(pos));
        }
        // Flag 11 means update neighbours, send to clients, and skip client re-render ordering.
        return level.setBlock(pos, Blocks.WATER.defaultBlockState(), 11);
    }
}

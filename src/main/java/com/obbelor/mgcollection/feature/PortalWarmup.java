package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.MGSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Warms up the other side of a portal, by loading the destination chunks while the player stands in the
 * portal.
 *
 * Scoping: only fires for attuned players (the `PORTAL_WARMUP` setting), only when standing in a nether
 * portal block, only for the overworld<->nether pair. Runs every 20 ticks rather than every tick.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class PortalWarmup {
    /** Once a second. */
    private static final int INTERVAL = 20;

    //radius 3 = a 7x7 chunk area around the scaled position
    private static final int RADIUS = 3;

    //non-instantiable
    private PortalWarmup() {}

    /**
     * The tick check comes before the guard, so 19 of every 20 ticks skip the guard entirely.
     */
    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server.getTickCount() % INTERVAL != 0) return;

        MGErrors.guard("PortalWarmup.onServerTick", () -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (MGSettings.isOn(player, MGSettings.PORTAL_WARMUP)) warm(server, player);
            }
        });
    }

    private static void warm(MinecraftServer server, ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel from)) return;
        // Only the block at the player's feet is checked, so standing with only the head in a
        // portal does not warm anything.
        if (!from.getBlockState(player.blockPosition()).is(Blocks.NETHER_PORTAL)) return;

        ServerLevel to = destination(server, from);
        if (to == null) return;

        BlockPos target = scaled(player.blockPosition(), from.dimensionType(), to.dimensionType());
        // A PORTAL ticket keeps the chunks loaded for that ticket type's lifetime. Renewing it
        // every second while the player stands in the portal keeps the area warm.
        to.getChunkSource().addTicketWithRadius(TicketType.PORTAL, ChunkPos.containing(target), RADIUS);
    }

    private static @Nullable ServerLevel destination(MinecraftServer server, ServerLevel from) {
        // Every other dimension, the End included, gives null, and nothing is warmed.
        if (from.dimension().equals(Level.NETHER)) return server.getLevel(Level.OVERWORLD);
        if (from.dimension().equals(Level.OVERWORLD)) return server.getLevel(Level.NETHER);
        return null;
    }

    /** The position scaled by the two dimensions' coordinate scales. */
    private static BlockPos scaled(BlockPos pos, DimensionType from, DimensionType to) {
        // Nether to overworld gives 8, overworld to nether 1/8. X=100 in the overworld becomes 12
        // in the nether; X=-100 becomes -13 because floor rounds toward negative infinity.
        double scale = DimensionType.getTeleportationScale(from, to);
        return new BlockPos((int) Math.floor(pos.getX() * scale), pos.getY(),
                            (int) Math.floor(pos.getZ() * scale));
    }
}

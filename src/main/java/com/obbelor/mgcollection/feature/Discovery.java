/*
 * Every 20 server ticks, checks each player with DISCOVERY on for structures covering their block
 * position. The first time a player stands in a given structure, they get a waypoint and a chat
 * message. A structure is identified by its bounding-box centre column packed into a long. The
 * player's DISCOVERED attachment holds these keys, so leaving and coming back does not repeat the
 * message. The waypoint goes to a nearby spot with two free blocks found by `standing`, and the
 * message uses the translation key from `nameOf`.
 */
package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.feature.sorter.ModAttachments;
import com.obbelor.mgcollection.network.WaypointAddPayload;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Marks a structure as discovered the first time a player stands in it, sending a waypoint and a
 * chat message.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class Discovery {
    private Discovery() {
    }

    /**
     * Period in server ticks between structure checks.
     */
    private static final int INTERVAL = 20;
    /**
     * RGB colour given to every discovery waypoint.
     */
    private static final int COLOR = 0xE8C46A;

    @SubscribeEvent
    static void onTick(ServerTickEvent.Post event) {
        MGErrors.guard("Discovery.onTick", () -> {
            MinecraftServer server = event.getServer();
            if (server.getTickCount() % INTERVAL != 0) {
                return;
            }
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                if (!MGSettings.isOn(player, MGSettings.DISCOVERY)) {
                    continue;
                }
                if (!(player.level() instanceof ServerLevel level)) {
                    continue;
                }
                check(level, player);
            }
        });
    }

    private static void check(ServerLevel level, ServerPlayer player) {
        BlockPos at = player.blockPosition();
        // structures at the player's feet only
        for (Map.Entry<Structure, ?> entry : level.structureManager().getAllStructuresAt(at).entrySet()) {
            // The start is looked up for this exact position, and invalid starts are skipped.
            StructureStart start = level.structureManager().getStructureAt(at, entry.getKey());
            if (!start.isValid()) {
                continue;
            }
            BoundingBox box = start.getBoundingBox();
            // one discovery per structure and player, keyed on the centre's column
            long key = BlockPos.asLong(box.getCenter().getX(), 0, box.getCenter().getZ());
            // `add` records the key and returns false when it was already known, so each structure
            // is reported only once per player.
            if (!Discovered.add(player, key)) {
                continue;
            }
            // the centre is sometimes solid ground: aim for air you could actually stand in
            BlockPos middle = standing(level, box.getCenter().getX(), box.getCenter().getZ(),
                    at.getY(), box, at);
            String name = nameOf(level, entry.getKey());
            PacketDistributor.sendToPlayer(player, new WaypointAddPayload(
                    level.dimension().identifier(), middle, name, COLOR, "discovery"));
            player.sendSystemMessage(Component.translatable("message.mgcollection.discovery.found",
                    Component.translatable(name)));
        }
    }

    /**
     * Nearest two-block air gap above or below {@code from}, preferring one with ground underfoot;
     * {@code fallback} when there is none.
     */
    private static BlockPos standing(ServerLevel level, int x, int z, int from, BoundingBox box, BlockPos fallback) {
        // How far to search: a box 30 blocks tall gives 38 steps each way, and a box 4 tall gives
        // the minimum of 16.
        int reach = Math.max(box.getYSpan(), 8) + 8;
        BlockPos floating = null;
        for (int step = 0; step <= reach; step++) {
            // Step 0 checks the start height once; after that each step tries above before below,
            // giving the order from+1, from-1, from+2, from-2 and so on.
            for (int sign : (step == 0 ? new int[]{1} : new int[]{1, -1})) {
                BlockPos here = new BlockPos(x, from + step * sign, z);
                // Heights at or past the world's lower or upper limit are skipped.
                if (here.getY() <= level.getMinY() || here.getY() >= level.getMaxY()) {
                    continue;
                }
                if (free(level, here) && free(level, here.above())) {
                    // A gap with solid ground under it is returned at once. The first gap without
                    // ground is kept as a fallback for when no grounded gap is found within reach.
                    if (!free(level, here.below())) {
                        return here;
                    }
                    if (floating == null) {
                        floating = here;
                    }
                }
            }
        }
        return floating != null ? floating : fallback;
    }

    private static boolean free(ServerLevel level, BlockPos pos) {
        // A block counts as free when it doesn't suffocate, as with air.
        return !level.getBlockState(pos).isSuffocating(level, pos);
    }

    private static String nameOf(ServerLevel level, Structure structure) {
        Identifier id = level.registryAccess().lookupOrThrow(Registries.STRUCTURE).getKey(structure);
        // A registered structure `foo` gives the translation key "structure.mgcollection.foo"; an
        // unregistered one gives "?".
        return id == null ? "?" : "structure.mgcollection." + id.getPath();
    }

    private static final class Discovered {
        static boolean add(ServerPlayer player, long key) {
            // The attachment holds the list of known keys, searched linearly on every check.
            var known = player.getData(ModAttachments.DISCOVERED.get());
            if (known.contains(key)) {
                return false;
            }
            // store a fresh immutable copy with the new key
            List<Long> next = new ArrayList<>(known);
            next.add(key);
            player.setData(ModAttachments.DISCOVERED.get(), List.copyOf(next));
            return true;
        }
    }
}

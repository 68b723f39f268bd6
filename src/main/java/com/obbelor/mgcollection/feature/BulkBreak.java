package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.MGOption;
import com.obbelor.mgcollection.settings.MGSettings;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * Bulk breaking, behind toggleable settings (skipped while crouching or in
 * creative):
 *
 * <ul>
 *   <li><b>Tree felling</b> — axe-breaking a log chops the connected trunk up
 *       to {@value #MAX_LOGS} blocks, but only when the trunk has natural
 *       foliage near it or is vertically stacked, and pulls the connected
 *       natural leaves into the same break when enabled.</li>
 *   <li><b>Ore breaking</b> — pickaxe-breaking an ore breaks connected
 *       ore of the same family up to {@value #MAX_ORE}.</li>
 *   <li><b>Flattening</b> — pickaxes on stone and shovels on shovel blocks
 *       clear a stored width x height x depth patch
 *       ({@link MGSettings#FLATTEN_PICK}, {@link MGSettings#FLATTEN_SHOVEL}).</li>
 * </ul>
 *
 * <p>Each bulk break is recorded as one {@link BreakHistory} entry.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class BulkBreak {
    private BulkBreak() {}

    private static final int MAX_LOGS = 256;
    private static final int MAX_LEAVES = 1024;
    private static final int LEAF_RADIUS = 5;
    private static final int MAX_ORE = 1024;

    /** True while this mod's own extra-block breaks are running (reentrancy guard). */
    private static boolean working = false;

    @SubscribeEvent
    static void onBreak(BreakBlockEvent event) {
        MGErrors.guard("BulkBreak.onBreak", () -> runOnBreak(event));
    }

    private static void runOnBreak(BreakBlockEvent event) {
        // Each extra block broken below fires this event again; returning while the flag is set
        // keeps those breaks from starting a second bulk break.
        if (working) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        // Crouching is the per-break opt-out, and creative mode never runs bulk breaking.
        if (player.isShiftKeyDown() || player.isCreative()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockState state = event.getState();
        ItemStack tool = player.getMainHandItem();
        BlockPos origin = event.getPos();

        // Felling comes before the correct-tool check, so an axe on any log or mangrove roots
        // reaches the felling code.
        if (isTrunk(state) && tool.is(ItemTags.AXES)) {
            fellTree(level, player, origin, state);
            return;
        }
        if (!tool.isCorrectToolForDrops(state)) return;

        if (tool.is(ItemTags.PICKAXES)) {
            if (state.is(Tags.Blocks.ORES)) {
                breakOre(level, player, origin, state);
            } else if (isStone(state)) {
                flatten(level, player, origin, BulkBreak::isStone,
                        MGSettings.FLATTEN_PICK, MGSettings.FLATTEN_PICK_WIDTH,
                        MGSettings.FLATTEN_PICK_HEIGHT, MGSettings.FLATTEN_PICK_DEPTH);
            }
        } else if (tool.is(ItemTags.SHOVELS) && state.is(BlockTags.MINEABLE_WITH_SHOVEL)) {
            flatten(level, player, origin, s -> s.is(BlockTags.MINEABLE_WITH_SHOVEL),
                    MGSettings.FLATTEN_SHOVEL, MGSettings.FLATTEN_SHOVEL_WIDTH,
                    MGSettings.FLATTEN_SHOVEL_HEIGHT, MGSettings.FLATTEN_SHOVEL_DEPTH);
        }
    }

    private static boolean isStone(BlockState state) {
        return state.is(BlockTags.BASE_STONE_OVERWORLD)
                || state.is(BlockTags.BASE_STONE_NETHER)
                || state.is(Tags.Blocks.COBBLESTONES)
                || state.is(Tags.Blocks.END_STONES);
    }

    private static boolean isTrunk(BlockState state) {
        return state.is(BlockTags.LOGS) || state.is(Blocks.MANGROVE_ROOTS);
    }

    /** Mangrove logs and roots count as one trunk; other trunks match only their own block. */
    private static Predicate<BlockState> samePart(BlockState origin) {
        // Mangrove trees mix logs and roots in one trunk, so the flood fill treats both as one
        // part.
        if (origin.is(Blocks.MANGROVE_LOG) || origin.is(Blocks.MANGROVE_ROOTS)) {
            return s -> s.is(Blocks.MANGROVE_LOG) || s.is(Blocks.MANGROVE_ROOTS);
        }
        Block block = origin.getBlock();
        return s -> s.is(block);
    }

    // ---- tree felling ---------------------------------------------------------

    private static void fellTree(ServerLevel level, ServerPlayer player, BlockPos origin, BlockState state) {
        if (!MGSettings.isOn(player, MGSettings.TREE_FELL)) return;

        Predicate<BlockState> part = samePart(state);
        LongOpenHashSet seen = new LongOpenHashSet();
        LongArrayList logs = new LongArrayList();
        LongArrayList queue = new LongArrayList();
        boolean natural = false;
        boolean stacked = false;
        BlockPos top = origin;

        seen.add(origin.asLong());
        queue.add(origin.asLong());
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // Flood the connected trunk: 26-neighborhood, same part only, capped.
        for (int head = 0; head < queue.size() && logs.size() < MAX_LOGS; head++) {
            BlockPos pos = BlockPos.of(queue.getLong(head));
            // The origin is skipped because the triggering event already breaks it; only the
            // blocks around it go to destroy.
            if (head > 0) logs.add(pos.asLong());
            if (pos.getY() > top.getY()) top = pos;
            // Radius 1 here is a 3x3x3 check at every trunk block; once one hit is found, later
            // blocks skip the scan.
            if (!natural && hasNaturalLeafNear(level, pos, 1, cursor)) natural = true;

            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        cursor.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                        long packed = cursor.asLong();
                        // Marking every probed position seen, whether or not it matched, means no
                        // neighbor is read twice across the whole fill.
                        if (!seen.add(packed)) continue;
                        if (part.test(level.getBlockState(cursor))) {
                            queue.add(packed);
                            // a part found directly above or below marks a vertical trunk
                            if (dx == 0 && dz == 0) stacked = true;
                        }
                    }
                }
            }
        }

        // Without foliage right beside the trunk, search wider around its top.
        if (!natural) natural = hasNaturalLeafNear(level, top, 3, cursor);
        // a vertically stacked trunk also counts as natural
        if (!natural && stacked) natural = true;
        // Without nearby natural foliage and without any vertical stacking, the logs are taken as
        // player-built and only the origin breaks.
        if (!natural) return;

        if (MGSettings.isOn(player, MGSettings.TREE_LEAVES)) {
            collectLeaves(level, logs, origin, cursor);
        }
        // The leaves are appended to the log list, so logs break first and the whole tree goes
        // into one history entry.
        destroy(level, player, logs);
    }

    private static boolean hasNaturalLeafNear(ServerLevel level, BlockPos pos, int radius, BlockPos.MutableBlockPos cursor) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    if (isNaturalLeaf(level.getBlockState(cursor))) return true;
                }
            }
        }
        return false;
    }

    /** Wart blocks and shroomlights always count; leaves only when not persistent. */
    private static boolean isNaturalLeaf(BlockState state) {
        if (state.is(Blocks.NETHER_WART_BLOCK)
                || state.is(Blocks.WARPED_WART_BLOCK)
                || state.is(Blocks.SHROOMLIGHT)) return true;
        // Leaves without a persistent property never count as natural; this check guards getValue
        // against a missing property.
        return state.is(BlockTags.LEAVES)
                && state.hasProperty(BlockStateProperties.PERSISTENT)
                && !state.getValue(BlockStateProperties.PERSISTENT);
    }

    private static boolean isFoliage(BlockState state) {
        return state.is(BlockTags.LEAVES)
                || state.is(Blocks.NETHER_WART_BLOCK)
                || state.is(Blocks.WARPED_WART_BLOCK)
                || state.is(Blocks.SHROOMLIGHT);
    }

    /**
     * Appends the natural foliage connected to the felled trunk, grown through
     * 26-adjacent foliage and limited horizontally to the trunk's footprint
     * widened by {@value #LEAF_RADIUS}, up to {@value #MAX_LEAVES} blocks.
     * Persistent (player-placed) leaves never count.
     */
    private static void collectLeaves(ServerLevel level, LongArrayList logs, BlockPos origin, BlockPos.MutableBlockPos cursor) {
        LongOpenHashSet seen = new LongOpenHashSet();
        LongArrayList leaves = new LongArrayList();
        // The origin goes into the sources too, because the logs list leaves it out; a one-block
        // trunk still reaches its leaves.
        LongArrayList sources = new LongArrayList(logs);
        sources.add(origin.asLong());

        int minX = origin.getX(), maxX = minX, minZ = origin.getZ(), maxZ = minZ;
        for (int i = 0; i < sources.size(); i++) {
            BlockPos pos = BlockPos.of(sources.getLong(i));
            minX = Math.min(minX, pos.getX());
            maxX = Math.max(maxX, pos.getX());
            minZ = Math.min(minZ, pos.getZ());
            maxZ = Math.max(maxZ, pos.getZ());
        }
        // never search past the trunk's own footprint plus leaf reach
        minX -= LEAF_RADIUS; maxX += LEAF_RADIUS; minZ -= LEAF_RADIUS; maxZ += LEAF_RADIUS;

        for (int i = 0; i < sources.size() && leaves.size() < MAX_LEAVES; i++) {
            BlockPos log = BlockPos.of(sources.getLong(i));
            addNaturalLeavesAround(level, log, seen, leaves, cursor, minX, maxX, minZ, maxZ);
        }
        // grow the canopy outward from found leaves, within the same bounds
        for (int i = 0; i < leaves.size() && leaves.size() < MAX_LEAVES; i++) {
            BlockPos leaf = BlockPos.of(leaves.getLong(i));
            addNaturalLeavesAround(level, leaf, seen, leaves, cursor, minX, maxX, minZ, maxZ);
        }
        logs.addAll(leaves);
    }

    private static void addNaturalLeavesAround(ServerLevel level, BlockPos pos, LongOpenHashSet seen,
                                               LongArrayList out, BlockPos.MutableBlockPos cursor,
                                               int minX, int maxX, int minZ, int maxZ) {
        for (int dx = -1; dx <= 1; dx++) {
            int x = pos.getX() + dx;
            // Bounds are checked before marking positions seen, so a spot outside the box is never
            // recorded.
            if (x < minX || x > maxX) continue;
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    int z = pos.getZ() + dz;
                    if (z < minZ || z > maxZ) continue;
                    cursor.set(x, pos.getY() + dy, z);
                    long packed = cursor.asLong();
                    if (!seen.add(packed)) continue;
                    if (isNaturalLeaf(level.getBlockState(cursor))) out.add(packed);
                }
            }
        }
    }

    // ---- ore breaking ---------------------------------------------------------

    /** Ores of one family group together, ignoring the deepslate_ prefix. */
    private static void breakOre(ServerLevel level, ServerPlayer player, BlockPos origin, BlockState state) {
        if (!MGSettings.isOn(player, MGSettings.ORE_BREAK)) return;
        String family = oreFamily(state.getBlock());

        LongOpenHashSet seen = new LongOpenHashSet();
        LongArrayList found = new LongArrayList();
        LongArrayList queue = new LongArrayList();
        seen.add(origin.asLong());
        queue.add(origin.asLong());
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int head = 0; head < queue.size() && found.size() < MAX_ORE; head++) {
            BlockPos pos = BlockPos.of(queue.getLong(head));
            if (head > 0) found.add(pos.asLong());
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        cursor.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                        long packed = cursor.asLong();
                        if (!seen.add(packed)) continue;
                        BlockState around = level.getBlockState(cursor);
                        // Deepslate and plain variants of one ore share a family, so a vein
                        // crossing the stone boundary is broken together.
                        if (around.is(Tags.Blocks.ORES)
                                && family.equals(oreFamily(around.getBlock()))) {
                            queue.add(packed);
                        }
                    }
                }
            }
        }
        destroy(level, player, found);
    }

    private static String oreFamily(Block block) {
        String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
        // Example: deepslate_iron_ore and iron_ore both give the family iron_ore.
        return path.startsWith("deepslate_") ? path.substring("deepslate_".length()) : path;
    }

    // ---- flattening -----------------------------------------------------------

    /**
     * Clears a width x height patch, {@code depth} blocks deep, around the
     * broken block. Depth runs along the horizontal facing, or straight down
     * or up when the player looks steeply (60 degrees or more) down or up.
     */
    private static void flatten(ServerLevel level, ServerPlayer player, BlockPos origin, Predicate<BlockState> eligible,
                                MGOption enabledOption, MGOption widthOption, MGOption heightOption, MGOption depthOption) {
        if (!MGSettings.isOn(player, enabledOption)) return;
        int width = MGSettings.get(player, widthOption);
        int height = MGSettings.get(player, heightOption);
        int depth = MGSettings.get(player, depthOption);
        // A 1x1x1 patch is only the origin, which the event breaks anyway.
        if (width == 1 && height == 1 && depth == 1) return;

        Direction facing = player.getDirection();
        // X rotation is positive when looking down, so 60 or more picks DOWN and -60 or less picks
        // UP.
        boolean vertical = Math.abs(player.getXRot()) >= 60.0F;
        Direction depthAxis = vertical ? (player.getXRot() > 0 ? Direction.DOWN : Direction.UP) : facing;
        Direction widthAxis = facing.getClockWise();
        Direction heightAxis = vertical ? facing : Direction.UP;

        LongArrayList found = new LongArrayList();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int d = 0; d < depth; d++) {
            // Even sizes put the extra column on the positive side. Example: width 4 runs w from
            // -1 to 2; width 3 runs -1 to 1.
            for (int w = -((width - 1) / 2); w <= (width / 2); w++) {
                for (int h = -((height - 1) / 2); h <= (height / 2); h++) {
                    if (d == 0 && w == 0 && h == 0) continue; // origin handled by the event
                    cursor.set(origin);
                    cursor.move(depthAxis, d).move(widthAxis, w).move(heightAxis, h);
                    if (eligible.test(level.getBlockState(cursor))) found.add(cursor.asLong());
                }
            }
        }
        destroy(level, player, found);
    }

    // ---- breaking core --------------------------------------------------------

    /**
     * Breaks the positions one at a time, stopping once the main hand is empty,
     * and records every block actually broken as one history entry.
     */
    private static void destroy(ServerLevel level, ServerPlayer player, LongArrayList positions) {
        if (positions.isEmpty()) return;
        // The snapshot gathers only the blocks actually broken, so history undo never restores a
        // block that stayed.
        List<BreakHistory.Entry> snapshot = BreakHistory.newSnapshot(positions.size());
        working = true;
        try {
            for (int i = 0; i < positions.size(); i++) {
                // Returning inside try still runs the finally block, so blocks already broken are
                // recorded and the guard flag is cleared.
                if (player.getMainHandItem().isEmpty()) return; // tool broke
                BlockPos pos = BlockPos.of(positions.getLong(i));
                BlockState before = level.getBlockState(pos);
                if (breakOne(level, player, pos, before)) {
                    snapshot.add(new BreakHistory.Entry(pos.asLong(), before));
                }
            }
        } finally {
            working = false;
            // The history push runs even when an exception stops the loop partway.
            BreakHistory.push(player, snapshot);
        }
    }

    /**
     * Normal player block breaking, except that foliage is dropped and removed
     * directly, without going through the tool.
     */
    private static boolean breakOne(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState state) {
        // Non-foliage goes through the game mode, which handles tool wear, drops and the break
        // events that the guard flag filters.
        if (!isFoliage(state)) {
            return player.gameMode.destroyBlock(pos);
        }
        Block.dropResources(state, level, pos, null, player, player.getMainHandItem());
        // Event 2001 plays the break particles and sound for the given block state id.
        level.levelEvent(2001, pos, Block.getId(state));
        return level.removeBlock(pos, false);
    }
}

package com.obbelor.mgcollection.feature.sort;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.feature.InventorySort;
import com.obbelor.mgcollection.feature.sorter.ModAttachments;
import com.obbelor.mgcollection.feature.sorter.SorterChests;
import com.obbelor.mgcollection.network.SortStatePayload;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Auto-sort: re-sorts a container automatically when items are put in, using that container's
 * saved mode + locks.
 *
 * <p>Trigger: a cheap periodic <b>input-gain</b> check (NOT content equality, which would ping-pong
 * against the sort). Only an inventory that gained items re-sorts; a pure resort doesn't, so no
 * loop. Skipped while a container is open.
 *
 * <p>Chests resolve to their double/anchor via {@link SorterChests#anchor}; barrels/shulkers are
 * single. The watched set is per-dimension, rebuilt from chunk loads and kept in sync by
 * {@link #setPref}; a sparse scan prunes entries that are gone or disabled.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class AutoSort {

    private AutoSort() {
    }

    /** Chest mode sent to the client when the opened block is not a usable container. */
    public static final int NO_CHEST = -2;

    /**
     * Scan period in server ticks; the tick handler only runs when the tick count is a multiple of
     * this, so at 20 ticks per second a gain is noticed within about one second.
     */
    private static final int CHECK_INTERVAL = 20;

    /** Anchors with auto on, per dimension. */
    private static final Map<ResourceKey<Level>, Set<BlockPos>> AUTO = new HashMap<>();
    /** Last seen (fingerprint, item total) per watched anchor — detects gains. */
    private static final Map<ResourceKey<Level>, Map<BlockPos, Sig>> SEEN = new HashMap<>();
    /** Last seen (fingerprint, item total) per player main inventory. */
    private static final Map<UUID, Sig> SEEN_PLAYER = new HashMap<>();
    /** What each player currently has open: player → the anchor of the container block they clicked. */
    private static final Map<UUID, BlockPos> OPEN = new HashMap<>();

    /** Content fingerprint plus item-total, so we can tell a gain from a content swap. */
    private record Sig(long mix, int total) {
        /**
         * A total of -1 marks "never seen": gained() rejects any negative previous total, so the
         * first scan of an anchor or player only records a baseline and never sorts.
         */
        static final Sig NONE = new Sig(0, -1);
    }

    // --- read / write prefs on the block's data attachment ---

    /** Pref for the container at {@code pos} (resolving to the double/anchor half). */
    public static SortPref prefOf(Level level, BlockPos pos) {
        // Prefs live only on the anchor half, so both halves of a double chest read and write the
        // same attachment.
        BlockEntity be = level.getBlockEntity(SorterChests.anchor(level, pos));
        return be == null ? SortPref.NONE : be.getData(ModAttachments.SORT.get());
    }

    /** Store a panel edit and reconcile the scanner's watched set. */
    public static void setPref(Level level, BlockPos pos, SortPref pref) {
        // Keys of AUTO are always anchors, so a pref edited from either chest half lands on one
        // entry and the scan never sorts the same double chest twice.
        BlockPos anchor = SorterChests.anchor(level, pos);
        BlockEntity be = level.getBlockEntity(anchor);
        if (be == null) {
            return;
        }
        // setChanged marks the block entity dirty so the new attachment value is saved with the
        // chunk.
        be.setData(ModAttachments.SORT.get(), pref);
        be.setChanged();
        if (pref.auto()) {
            // Adding to a HashSet is idempotent, so repeated edits or a chunk reload cannot
            // duplicate an entry.
            auto(level).add(anchor);
        } else {
            auto(level).remove(anchor);
        }
    }

    // --- per-player prefs (no-container sorts): stored on the player's data attachment ---

    public static SortPref playerPref(ServerPlayer player) {
        return player.getData(ModAttachments.SORT.get());
    }

    public static void setPlayerPref(ServerPlayer player, SortPref pref) {
        player.setData(ModAttachments.SORT.get(), pref);
    }

    /** The container block a player currently has open, or {@code null} if what they opened was not a container. */
    public static @Nullable BlockPos openedChest(ServerPlayer player) {
        return OPEN.get(player.getUUID());
    }

    // --- shared: the Container behind a block ---

    /** The container at {@code pos}: a full-merged chest {@link Container} or a barrel/shulkerbox. */
    public static @Nullable Container containerOf(Level level, BlockPos pos) {
        Block block = level.getBlockState(pos).getBlock();
        if (block instanceof ChestBlock) {
            return SorterChests.containerAt(level, pos);
        }
        if (block instanceof BarrelBlock || block instanceof ShulkerBoxBlock) {
            return level.getBlockEntity(pos) instanceof Container c ? c : null;
        }
        return null;
    }

    private static Set<BlockPos> auto(Level level) {
        return AUTO.computeIfAbsent(level.dimension(), k -> new HashSet<>());
    }

    // --- opened-block tracking (skip scanning a container that's in use) ---

    /** Record a right-click; only containers are tracked, anything else clears the entry. */
    @SubscribeEvent
    static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
        MGErrors.guard("AutoSort.onRightClick", () -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                // Any non-container click drops the entry, so a stale position from an earlier
                // chest never makes the scan skip or makes onClose sort a chest no longer in use.
                if (containerOf(event.getLevel(), event.getPos()) != null) {
                    // The anchor is kept, as the scan's watched set holds anchors, so a double chest
                    // opened at either half is skipped while open.
                    OPEN.put(player.getUUID(), SorterChests.anchor(event.getLevel(), event.getPos()));
                } else {
                    OPEN.remove(player.getUUID());
                }
            }
        });
    }

    /** On close, sort the opened container immediately — only a closed container can be (re)sorted. */
    @SubscribeEvent
    static void onClose(PlayerContainerEvent.Close event) {
        MGErrors.guard("AutoSort.onClose", () -> {
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            // Removing before the checks means the entry is cleared on every close, even when the
            // level or pref makes the sort a no-op.
            BlockPos pos = OPEN.remove(player.getUUID());
            if (pos == null || !(player.level() instanceof ServerLevel level)) {
                return;
            }
            SortPref pref = prefOf(level, pos);
            Container inv = containerOf(level, pos);
            if (pref.auto() && inv != null) {
                // Sort right away and remember the result so the next scan doesn't re-trigger on it.
                InventorySort.sortContainer(inv, pref.mode(), pref, null);
                // Without recording the post-sort signature, the next scan would compare against
                // the pre-close baseline and, if items were added while open, sort the chest a
                // second time.
                remember(level, pos, inv);
            }
        });
    }

    // --- maintenance: seed on chunk load, prune on chunk unload ---

    @SubscribeEvent
    static void onChunkLoad(ChunkEvent.Load event) {
        MGErrors.guard("AutoSort.onChunkLoad", () -> {
            if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) {
                return;
            }
            for (var e : chunk.getBlockEntities().entrySet()) {
                // Every block entity in the chunk is queried for the attachment; ones with no auto
                // pref are skipped, and the periodic scan later prunes any that are not usable
                // containers.
                if (e.getValue().getData(ModAttachments.SORT.get()).auto()) {
                    auto(level).add(e.getKey().immutable());
                }
            }
        });
    }

    @SubscribeEvent
    static void onChunkUnload(ChunkEvent.Unload event) {
        MGErrors.guard("AutoSort.onChunkUnload", () -> {
            if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) {
                return;
            }
            ChunkPos gone = chunk.getPos();
            Set<BlockPos> set = auto(level);
            // Entries in unloaded chunks are dropped so the scan never loads chunks; they come
            // back through onChunkLoad when the chunk loads again.
            set.removeIf(p -> inChunk(gone, p));
            Map<BlockPos, Sig> seen = SEEN.get(level.dimension());
            if (seen != null) {
                // Clearing the signature too means a reloaded chest starts from Sig.NONE and is
                // re-baselined rather than compared against contents that may have changed
                // meanwhile.
                seen.keySet().removeIf(p -> inChunk(gone, p));
            }
        });
    }

    private static boolean inChunk(ChunkPos c, BlockPos p) {
        // Shifting right by 4 is floor division by 16, the chunk width; for example x = -1 gives
        // chunk -1, not 0.
        return c.equals(new ChunkPos(p.getX() >> 4, p.getZ() >> 4));
    }

    // --- sparse scan ---

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MGErrors.guard("AutoSort.onServerTick", () -> {
            MinecraftServer server = event.getServer();
            if (server.getTickCount() % CHECK_INTERVAL != 0) {
                return;
            }
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // A click that opened nothing (a sneak-click that places a block) leaves no entry.
                if (player.containerMenu == player.inventoryMenu) OPEN.remove(player.getUUID());
                checkPlayer(player);
            }
            for (ServerLevel level : server.getAllLevels()) {
                Set<BlockPos> set = AUTO.get(level.dimension());
                if (set == null || set.isEmpty()) {
                    continue;
                }
                // checkChest may remove entries from the live set, so iterating a snapshot avoids
                // ConcurrentModificationException.
                for (BlockPos pos : Set.copyOf(set)) {
                    checkChest(level, pos, set);
                }
            }
        });
    }

    /**
     * Re-sort the player's main inventory (slots 9..36) when something is added. Only while the inventory
     * screen is the open menu — never rearranging slots out from under a chest/crafting menu.
     */
    private static void checkPlayer(ServerPlayer player) {
        if (!MGSettings.isOn(player, MGSettings.AUTO_SORT)
                || player.containerMenu != player.inventoryMenu) {
            return;
        }
        // The range 9 to 36 covers the 27 main-inventory slots; the hotbar (0 to 8) and
        // armor/offhand slots are left out, so changes there neither trigger nor take part in the
        // gain check.
        Sig now = signature(player.getInventory(), InventorySort.MAIN_START, InventorySort.MAIN_END);
        Sig prev = SEEN_PLAYER.getOrDefault(player.getUUID(), Sig.NONE);
        // The baseline is updated before the gain test, so a loss or a swap becomes the new
        // reference and only a later rise in total triggers a sort.
        SEEN_PLAYER.put(player.getUUID(), now);
        if (!gained(prev, now)) {
            return;
        }
        InventorySort.sortPlayer(player);
        SEEN_PLAYER.put(player.getUUID(), signature(player.getInventory(), InventorySort.MAIN_START, InventorySort.MAIN_END)); // don't self-trigger
    }

    private static void checkChest(ServerLevel level, BlockPos pos, Set<BlockPos> set) {
        SortPref pref = prefOf(level, pos);
        if (!pref.auto()) { // stale entry (auto off / BE gone) — prune
            set.remove(pos);
            return;
        }
        // containsValue walks every open entry, which costs one pass over online players per
        // watched anchor per scan.
        if (OPEN.containsValue(pos)) { // someone has it open — defer
            return;
        }
        // A pref can outlive its block as a usable container (for example, the block was
        // replaced), so a null container also prunes the entry.
        Container inv = containerOf(level, pos);
        if (inv == null) {
            set.remove(pos);
            return;
        }
        Sig now = signature(inv, 0, inv.getContainerSize());
        Map<BlockPos, Sig> seen = SEEN.computeIfAbsent(level.dimension(), k -> new HashMap<>());
        Sig prev = seen.getOrDefault(pos, Sig.NONE);
        seen.put(pos, now);
        if (!gained(prev, now)) {
            return; // no items added — don't touch
        }
        InventorySort.sortContainer(inv, pref.mode(), pref, null);
        remember(level, pos, inv);
    }

    /** Sync a chest's signature to the sorted inventory so the next scan isn't a false "gain". */
    private static void remember(ServerLevel level, BlockPos pos, Container inv) {
        SEEN.computeIfAbsent(level.dimension(), k -> new HashMap<>())
                .put(SorterChests.anchor(level, pos), signature(inv, 0, inv.getContainerSize()));
    }

    /** True if the contents changed and the item total grew. A negative previous total means unknown state. */
    private static boolean gained(Sig prev, Sig now) {
        // Requiring the total to rise is what separates input from a resort: sorting permutes the
        // stacks without changing the count, so it never re-triggers. Moving items out only lowers
        // the total and is ignored.
        return prev.total() >= 0 && now.mix() != prev.mix() && now.total() > prev.total();
    }

    private static Sig signature(Container inv, int startInclusive, int endExclusive) {
        long mix = 0;
        int total = 0;
        // The second bound keeps a range wider than the container (such as 36 on a smaller
        // inventory) from indexing past the end.
        for (int i = startInclusive; i < endExclusive && i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (!s.isEmpty()) {
                // Addition makes the fingerprint order-independent, so the same stacks in other
                // slots give the same mix. For example, item id 5 with count 3 adds 5 * 1000003 +
                // 3 = 5000018. The long arithmetic can wrap without error.
                mix += BuiltInRegistries.ITEM.getId(s.getItem()) * 1000003L + s.getCount();
                total += s.getCount();
            }
        }
        return new Sig(mix, total);
    }

    /**
     * Push the auto-sort state to one client. Recomputed on the server so the client never re-derives it:
     * own-inventory locks plus, when {@code opened} is a usable container, that chest's mode/locks.
     * Fired on open and on log-in.
     */
    public static void send(ServerPlayer player, @Nullable BlockPos opened) {
        SortPref self = playerPref(player);
        // The opened position can point at a block that is no longer a container, so it is checked
        // again here rather than trusting OPEN.
        boolean chestOk = opened != null && containerOf(player.level(), opened) != null;
        SortPref chest = chestOk ? prefOf(player.level(), opened) : SortPref.NONE;
        // Clients tell "no usable chest" apart from OFF by the NO_CHEST mode of -2, which is
        // distinct from SortPref.OFF at -1.
        PacketDistributor.sendToPlayer(player, new SortStatePayload(
                self.locked(), chestOk ? chest.mode() : NO_CHEST, chest.locked()));
    }

    @SubscribeEvent
    static void onOpen(PlayerContainerEvent.Open event) {
        MGErrors.guard("AutoSort.onOpen", () -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                send(player, OPEN.get(player.getUUID()));
            }
        });
    }

    @SubscribeEvent
    static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        MGErrors.guard("AutoSort.onLoggedIn", () -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                send(player, null); // not in any menu yet, so only own-inventory state
            }
        });
    }
}

/*
 * Keeps sorter chests working on the server. A sorter's config lives as an attachment on the
 * anchor half of a chest; every read goes through configOf and every write goes through setConfig.
 * Right-clicking a sorter records the player in OPENED, and the next menu close runs distribute.
 * Alongside this, KNOWN indexes sorter chests per dimension from chunk loads and config writes,
 * and every 40 ticks up to 8 of them per dimension are sorted with no player to notify. distribute
 * moves each source stack first into target chests that already hold the same item and components,
 * then into the overflow chests.
 */
package com.obbelor.mgcollection.feature.sorter;

import com.obbelor.mgcollection.MGErrors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.chunk.LevelChunk;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * Sorter targeting + distribution.
 *
 * <p>A sorter chest is emptied into matching target chests when a player closes it, with leftovers
 * going to the overflow chests. A slow server tick also sweeps a few loaded sorters at a time.
 *
 * <p>Stored as attachments on the chest entity. A double chest keeps its config on one half, the
 * anchor.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class SorterChests {
  private SorterChests() {}

  /** Largest target box; 32³. */
  public static final int MAX_VOLUME = 1 << 15;

  /** Largest target count per sorter. */
  public static final int MAX_TARGETS = 128;

  /**
   * The sweep runs only on ticks whose server tick count is a multiple of this value.
   */
  private static final int SWEEP_INTERVAL = 40;
  /**
   * This is the most sorters per dimension that are distributed in one sweep; unloaded positions
   * and stale entries do not use it up.
   */
  private static final int SWEEP_BUDGET = 8;

  /** Block count of the box spanned by two corners. */
  public static long volumeOf(BlockPos a, BlockPos b) {
    // Corners may be given in either order; taking the absolute value and adding 1 counts both
    // ends, so (0,0,0) and (1,2,3) give 2*3*4 = 24. The cast widens the first factor, so the
    // products are computed in long.
    return (long) (Math.abs(a.getX() - b.getX()) + 1)
        * (Math.abs(a.getY() - b.getY()) + 1)
        * (Math.abs(a.getZ() - b.getZ()) + 1);
  }

  /** Players' open sorter chests, so close can sort what was just put in. */
  private static final Map<UUID, BlockPos> OPENED = new HashMap<>();

  /** Per-dimension index of watched chests — only these are ever swept. */
  private static final Map<ResourceKey<Level>, Set<BlockPos>> KNOWN = new HashMap<>();

  /**
   * Creates the dimension's set on first use, so callers never get null.
   */
  private static Set<BlockPos> known(Level level) {
    return KNOWN.computeIfAbsent(level.dimension(), key -> new HashSet<>());
  }

  /** Other half of a double chest, or null. */
  private static @Nullable BlockPos otherHalf(Level level, BlockPos pos) {
    // TYPE and FACING are both required because getConnectedDirection reads them to find the
    // partner's side.
    BlockState state = level.getBlockState(pos);
    if (!(state.getBlock() instanceof ChestBlock)
        || !state.hasProperty(ChestBlock.TYPE)
        || !state.hasProperty(ChestBlock.FACING)
        || state.getValue(ChestBlock.TYPE) == ChestType.SINGLE) {
      return null;
    }
    return pos.relative(ChestBlock.getConnectedDirection(state)).immutable();
  }

  /** Single identity for a chest — both halves of a double share it. */
  public static BlockPos anchor(Level level, BlockPos pos) {
    BlockPos other = otherHalf(level, pos);
    if (other == null) {
      return pos.immutable();
    }
    // The half with the smaller packed long wins, so both halves compute the same anchor whichever
    // one was clicked.
    return pos.asLong() <= other.asLong() ? pos.immutable() : other;
  }

  /**
   * A missing block entity reads as NONE, and so does a block entity that never had the attachment
   * set, through the builder's default.
   */
  private static SorterConfig raw(Level level, BlockPos pos) {
    BlockEntity entity = level.getBlockEntity(pos);
    return entity == null ? SorterConfig.NONE : entity.getData(ModAttachments.SORTER.get());
  }

  /** Config for a chest spanning both halves, whichever one it was written on. */
  public static SorterConfig configOf(Level level, BlockPos pos) {
    // Prefers this half's own config and otherwise falls back to the partner's, which may itself
    // be NONE.
    SorterConfig own = raw(level, pos);
    if (own.sorter()) {
      return own;
    }
    BlockPos other = otherHalf(level, pos);
    return other == null ? own : raw(level, other);
  }

  /**
   * Single storage point: writes land on the anchor and clear the other half, so a double chest can
   * never carry two configs.
   */
  public static void setConfig(Level level, BlockPos pos, SorterConfig config) {
    // If the anchor has no block entity, nothing is written and KNOWN is left unchanged.
    BlockPos target = anchor(level, pos);
    BlockEntity entity = level.getBlockEntity(target);
    if (entity == null) {
      return;
    }
    entity.setData(ModAttachments.SORTER.get(), config);
    entity.setChanged();
    // The partner's attachment is reset only when it says sorter, but the partner is always
    // dropped from KNOWN so the sweep sees one position per chest.
    BlockPos other = otherHalf(level, target);
    if (other != null) {
      BlockEntity otherEntity = level.getBlockEntity(other);
      if (otherEntity != null && otherEntity.getData(ModAttachments.SORTER.get()).sorter()) {
        otherEntity.setData(ModAttachments.SORTER.get(), SorterConfig.NONE);
        otherEntity.setChanged();
      }
      known(level).remove(other);
    }
    if (config.sorter()) {
      known(level).add(target);
    } else {
      known(level).remove(target);
    }
  }

  @SubscribeEvent
  static void onChunkLoad(ChunkEvent.Load event) {
    MGErrors.guard("SorterChests.onChunkLoad", () -> runOnChunkLoad(event));
  }
  private static void runOnChunkLoad(ChunkEvent.Load event) {
    // Only server levels are indexed, since chunk events also fire on the client.
    if (!(event.getLevel() instanceof ServerLevel level)) return;
    // Reads each block entity's own attachment, so only the half that carries the config is added.
    for (Map.Entry<BlockPos, BlockEntity> entry : ((LevelChunk) event.getChunk()).getBlockEntities().entrySet()) {
      if (entry.getValue().getData(ModAttachments.SORTER.get()).sorter()) {
        known(level).add(entry.getKey().immutable());
      }
    }
  }

  @SubscribeEvent
  static void onChunkUnload(ChunkEvent.Unload event) {
    MGErrors.guard("SorterChests.onChunkUnload", () -> runOnChunkUnload(event));
  }
  private static void runOnChunkUnload(ChunkEvent.Unload event) {
    if (!(event.getLevel() instanceof ServerLevel level)) return;
    ChunkPos chunk = ((LevelChunk) event.getChunk()).getPos();
    // Chunk coordinates are block coordinates shifted right by 4, which is division by 16 rounding
    // down; block x = -1 therefore falls in chunk -1.
    known(level)
        .removeIf(pos -> chunk.x() == pos.getX() >> 4 && chunk.z() == pos.getZ() >> 4);
  }

  /** Slow sweep for changes nobody is watching — automation, pipes. */
  @SubscribeEvent
  static void onServerTick(ServerTickEvent.Post event) {
      MGErrors.guard("SorterChests.onServerTick", () -> runOnServerTick(event));
  }
  private static void runOnServerTick(ServerTickEvent.Post event) {
    MinecraftServer server = event.getServer();
    if (server.getTickCount() % SWEEP_INTERVAL != 0) {
      return;
    }
    for (ServerLevel level : server.getAllLevels()) {
      int budget = SWEEP_BUDGET;
      // Iterates over a copy because entries may be removed inside the loop; HashSet iteration
      // order decides which sorters fit in the budget.
      for (BlockPos pos : List.copyOf(known(level))) {
        if (budget <= 0) break;
        // Unloaded positions are skipped but kept, and they cost no budget.
        if (!level.isLoaded(pos)) continue;
        SorterConfig config = configOf(level, pos);
        if (!config.sorter()) {
          known(level).remove(pos);
          continue;
        }
        budget--;
        // A null player means the sort runs without any chat feedback.
        distribute(level, pos, config, null);
      }
    }
  }

  /**
   * Checks only the block type; the block entity is not looked up.
   */
  public static boolean isChest(Level level, BlockPos pos) {
    return level.getBlockState(pos).getBlock() instanceof ChestBlock;
  }

  @SubscribeEvent
  static void onRightClick(PlayerInteractEvent.RightClickBlock event) {
      MGErrors.guard("SorterChests.onRightClick", () -> runOnRightClick(event));
  }
  /**
   * Only the main-hand firing of the event is handled. The recorded position is used by this
   * player's next menu close, whichever menu that is.
   */
  private static void runOnRightClick(PlayerInteractEvent.RightClickBlock event) {
    if (event.getHand() != InteractionHand.MAIN_HAND) {
      return;
    }
    if (!(event.getEntity() instanceof ServerPlayer player)) {
      return;
    }
    BlockPos pos = event.getPos();
    if (configOf(event.getLevel(), pos).sorter()) {
      OPENED.put(player.getUUID(), pos);
    }
  }

  /** Sort the opened sorter chest as soon as its menu closes. */
  @SubscribeEvent
  static void onContainerClose(PlayerContainerEvent.Close event) {
      MGErrors.guard("SorterChests.onContainerClose", () -> runOnContainerClose(event));
  }
  /**
   * The entry is removed first so each record is used at most once. The config is read again at
   * close time, so a chest that has stopped being a sorter is left alone.
   */
  private static void runOnContainerClose(PlayerContainerEvent.Close event) {
    if (!(event.getEntity() instanceof ServerPlayer player)) return;
    BlockPos pos = OPENED.remove(player.getUUID());
    if (pos == null || !(player.level() instanceof ServerLevel level)) return;
    SorterConfig config = configOf(level, pos);
    if (config.sorter()) distribute(level, pos, config, player);
  }

  /** Forget the opened sorter of a player who logs out. */
  @SubscribeEvent
  static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
    // Dropping the entry keeps a stale position from being sorted on a menu close after the player
    // rejoins.
    OPENED.remove(event.getEntity().getUUID());
  }

  /** Stock-matching where something already lives, remainder to the overflow chests. */
  private static void distribute(
      ServerLevel level, BlockPos pos, SorterConfig config, @Nullable ServerPlayer player) {
    // An empty source returns early without any message, even when a player is present.
    Container source = containerAt(level, pos);
    if (source == null || source.isEmpty()) {
      return;
    }
    // Targets exclude this sorter and every other sorter. Overflow chests are used in listed
    // order, and positions that are no longer chests are skipped.
    List<Container> sameItem = collect(level, config, pos);
    List<Container> overflow = new ArrayList<>();
    for (BlockPos spare : config.overflow()) {
      Container container = containerAt(level, spare);
      if (container != null) {
        overflow.add(container);
      }
    }

    int moved = 0;
    for (int slot = 0; slot < source.getContainerSize(); slot++) {
      ItemStack stack = source.getItem(slot);
      if (stack.isEmpty()) {
        continue;
      }
      // Each slot is tried against matching targets first and only its remainder against overflow.
      // moved counts slots that shrank, not items: a slot of 64 iron where targets take 40 and
      // overflow takes 10 leaves 14 behind and adds 1 to moved.
      ItemStack rest = insertWhereSame(sameItem, stack);
      if (!rest.isEmpty()) {
        rest = insertAnywhere(overflow, rest);
      }
      if (rest.getCount() != stack.getCount()) {
        moved++;
      }
      // insert works on copies, so the source slot changes only through this write, which may
      // store EMPTY.
      source.setItem(slot, rest);
    }
    if (moved > 0) {
      source.setChanged();
      if (player != null) {
        player.sendSystemMessage(
            Component.translatable("message.mgcollection.sorter.moved", moved), true);
      }
    } else if (player != null) {
      // With neither a box nor overflow chests the sorter has no destinations and gets its own
      // message; otherwise the player is told how many targets and overflow chests were found.
      if (!config.hasRange() && config.overflow().isEmpty()) {
        player.sendSystemMessage(
            Component.translatable("message.mgcollection.sorter.not_written"), true);
      } else {
        player.sendSystemMessage(
            Component.translatable(
                "message.mgcollection.sorter.nothing",
                sameItem.size(),
                overflow.size()),
            true);
      }
    }
  }

  /** Number of target chests this sorter would feed. */
  public static int targetCount(ServerLevel level, SorterConfig config, BlockPos self) {
    // Runs the full box scan, so it costs as much as a distribute lookup.
    return collect(level, config, self).size();
  }

  private static List<Container> collect(ServerLevel level, SorterConfig config, BlockPos self) {
    List<Container> found = new ArrayList<>();
    if (!config.hasRange()) {
      return found;
    }
    BlockPos min = config.min();
    BlockPos max = config.max();
    // min and max come normalised from withRange, so each factor is at least 1; a 33×32×32 box
    // gives 33792, which exceeds MAX_VOLUME and yields no targets.
    long volume = (long) (max.getX() - min.getX() + 1)
        * (max.getY() - min.getY() + 1)
        * (max.getZ() - min.getZ() + 1);
    if (volume > MAX_VOLUME) {
      return found;
    }
    Set<BlockPos> seen = new HashSet<>();
    for (BlockPos pos : BlockPos.betweenClosed(min, max)) {
      if (found.size() >= MAX_TARGETS) break;
      // A chest whose config on either half marks it as a sorter is skipped, so sorters never feed
      // each other, including through the other half of this sorter.
      if (pos.equals(self) || !isChest(level, pos) || configOf(level, pos).sorter()) {
        continue;
      }
      BlockPos key = anchor(level, pos);
      // One container per double chest, not per half.
      if (!seen.add(key)) {
        continue;
      }
      // Uses the first-seen half's position; for a double chest vanilla returns the combined
      // container of both halves.
      Container container = containerAt(level, pos.immutable());
      if (container != null) {
        found.add(container);
      }
    }
    return found;
  }

  public static @Nullable Container containerAt(Level level, BlockPos pos) {
    BlockState state = level.getBlockState(pos);
    if (!(state.getBlock() instanceof ChestBlock chest)) {
      return null;
    }
    // The true argument skips vanilla's blocked-lid check, so a chest with something on its lid
    // still yields its container.
    return ChestBlock.getContainer(chest, state, level, pos, true);
  }

  /**
   * Only containers that already hold the identical item with identical components receive it; for
   * example, diamonds go only to chests that already contain diamonds.
   */
  private static ItemStack insertWhereSame(List<Container> containers, ItemStack stack) {
    ItemStack rest = stack;
    for (Container container : containers) {
      if (rest.isEmpty()) break;
      if (!contains(container, rest)) continue;
      rest = insert(container, rest);
    }
    return rest;
  }

  /**
   * Fills the overflow chests in list order, moving to the next only when the current one is full.
   */
  private static ItemStack insertAnywhere(List<Container> containers, ItemStack stack) {
    ItemStack rest = stack;
    for (Container container : containers) {
      if (rest.isEmpty()) break;
      rest = insert(container, rest);
    }
    return rest;
  }

  /**
   * isSameItemSameComponents compares item and components and ignores count, so an empty slot
   * never matches a nonempty stack.
   */
  private static boolean contains(Container container, ItemStack stack) {
    for (int slot = 0; slot < container.getContainerSize(); slot++) {
      if (ItemStack.isSameItemSameComponents(container.getItem(slot), stack)) {
        return true;
      }
    }
    return false;
  }

  /** Top up partial stacks first, then fill an empty slot — never overwrites. */
  private static ItemStack insert(Container container, ItemStack stack) {
    // Works on a copy so the caller's stack stays unchanged; the return value is what did not fit.
    ItemStack rest = stack.copy();
    for (int slot = 0; slot < container.getContainerSize() && !rest.isEmpty(); slot++) {
      ItemStack existing = container.getItem(slot);
      if (!ItemStack.isSameItemSameComponents(existing, rest)) {
        continue;
      }
      // Room respects both the item's and the container's stack limit. For example, 10 ender
      // pearls with a limit of 16 leave room 6, so a remainder of 10 becomes 4.
      int room = Math.min(existing.getMaxStackSize(), container.getMaxStackSize()) - existing.getCount();
      if (room > 0) {
        int moved = Math.min(room, rest.getCount());
        existing.grow(moved);
        rest.shrink(moved);
        container.setChanged();
      }
    }
    for (int slot = 0; slot < container.getContainerSize() && !rest.isEmpty(); slot++) {
      // The whole remainder goes into the first empty slot that accepts it, and then the loop
      // ends.
      if (container.getItem(slot).isEmpty() && container.canPlaceItem(slot, rest)) {
        container.setItem(slot, rest.copy());
        rest = ItemStack.EMPTY;
        container.setChanged();
      }
    }
    return rest;
  }
}

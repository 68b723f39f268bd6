/*
 * Builds the item catalog and the item lookup for one sorter on the server. Both public methods
 * read the sorter's config through SorterChests, then visit the sorter itself, every block of its
 * target box when it has one, and its overflow chests. They deduplicate double chests by their
 * anchor, so each physical chest is read once. list folds every stack, plus the stacks held inside
 * container items such as shulker boxes, into one running total per item kind and returns sorted
 * entries; where returns the positions of chests that hold a given item.
 */
package com.obbelor.mgcollection.feature.sorter;

import com.obbelor.mgcollection.network.CatalogPayload;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

/** Everything a sorter holds, counted once per distinct item kind — shulker interiors included. */
public final class SorterCatalog {
  private SorterCatalog() {}

  /** Sort modes for the catalog list. */
  public static final int BY_FEWEST = 0;

  public static final int BY_MOST = 1;
  public static final int BY_KIND = 2;

  /**
   * Returns an empty list unless this chest or its other half is configured as a sorter. The cap
   * of 512 is applied after sorting, so with BY_MOST the 512 largest totals are the ones kept.
   */
  public static List<CatalogPayload.Entry> list(ServerLevel level, BlockPos sorterPos, int mode) {
    SorterConfig config = SorterChests.configOf(level, sorterPos);
    if (!config.sorter()) {
      return List.of();
    }

    // seen holds anchors shared by all three passes, so a chest that lies in the box and is also
    // listed as overflow is counted once.
    Set<BlockPos> seen = new HashSet<>();
    Map<Key, Sum> sums = new LinkedHashMap<>();
    countAt(level, sorterPos, seen, sums);
    if (config.hasRange()) {
      // betweenClosed yields one reused mutable position, so it is copied before it can be stored
      // in seen or in a Sum.
      for (BlockPos pos : BlockPos.betweenClosed(config.min(), config.max())) {
        countAt(level, pos.immutable(), seen, sums);
      }
    }
    for (BlockPos spare : config.overflow()) {
      countAt(level, spare, seen, sums);
    }

    List<CatalogPayload.Entry> entries = new ArrayList<>();
    for (Map.Entry<Key, Sum> entry : sums.entrySet()) {
      entries.add(
          new CatalogPayload.Entry(
              entry.getValue().sample,
              entry.getValue().count,
              entry.getValue().chests.size(),
              entry.getValue().inShulker));
    }
    sort(entries, mode);
    return entries.size() > 512 ? entries.subList(0, 512) : entries;
  }

  /** Chest positions holding {@code want}, directly or inside a shulker; at most 128. */
  public static List<BlockPos> where(ServerLevel level, BlockPos sorterPos, ItemStack want) {
    // Visits in the same order as list: the sorter, then the box, then overflow. The returned
    // positions are the ones visited rather than their anchors, and the scan stops as soon as 128
    // have been found.
    SorterConfig config = SorterChests.configOf(level, sorterPos);
    List<BlockPos> found = new ArrayList<>();
    if (!config.sorter() || want.isEmpty()) {
      return found;
    }
    Set<BlockPos> seen = new HashSet<>();
    List<BlockPos> all = new ArrayList<>();
    all.add(sorterPos);
    if (config.hasRange()) {
      for (BlockPos pos : BlockPos.betweenClosed(config.min(), config.max())) {
        all.add(pos.immutable());
      }
    }
    all.addAll(config.overflow());

    for (BlockPos pos : all) {
      Container container = SorterChests.containerAt(level, pos);
      // A position that is not a chest yields null; the second half of a double chest already seen
      // is skipped.
      if (container == null || !seen.add(SorterChests.anchor(level, pos))) {
        continue;
      }
      if (holds(container, want.getItem())) {
        found.add(pos);
      }
      if (found.size() >= 128) {
        break;
      }
    }
    return found;
  }

  /**
   * Compares the item only and ignores components. It looks one level into container items, so a
   * stack inside a shulker that is itself inside another shulker is not seen.
   */
  private static boolean holds(Container container, Item item) {
    for (int slot = 0; slot < container.getContainerSize(); slot++) {
      ItemStack stack = container.getItem(slot);
      if (stack.isEmpty()) {
        continue;
      }
      if (stack.is(item)) {
        return true;
      }
      for (ItemStack inside : shulkerContents(stack)) {
        if (inside.is(item)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Each nonempty stack is added as a direct count, then each stack in its container contents is
   * added as an inShulker count; the outer container item is also counted as its own kind.
   */
  private static void countAt(
      ServerLevel level, BlockPos pos, Set<BlockPos> seen, Map<Key, Sum> sums) {
    Container container = SorterChests.containerAt(level, pos);
    if (container == null || !seen.add(SorterChests.anchor(level, pos))) {
      return;
    }
    for (int slot = 0; slot < container.getContainerSize(); slot++) {
      ItemStack stack = container.getItem(slot);
      if (stack.isEmpty()) {
        continue;
      }
      add(sums, stack, stack.getCount(), pos, false);
      for (ItemStack inside : shulkerContents(stack)) {
        add(sums, inside, inside.getCount(), pos, true);
      }
    }
  }

  /**
   * Keyed by Item alone, so stacks of one item with different components merge and the sample is
   * whichever came first. Example: 64 stone in one chest and 10 stone inside a shulker in another
   * give count 74, inShulker 10 and two chest positions.
   */
  private static void add(Map<Key, Sum> sums, ItemStack stack, int count, BlockPos pos, boolean shulker) {
    Sum sum = sums.computeIfAbsent(new Key(stack.getItem()), key -> new Sum(stack));
    sum.count += count;
    sum.chests.add(pos);
    if (shulker) {
      sum.inShulker += count;
    }
  }

  /**
   * Reads the vanilla container component and returns copies of its nonempty stacks; a stack
   * without the component yields an empty list.
   */
  private static List<ItemStack> shulkerContents(ItemStack stack) {
    ItemContainerContents contents = stack.get(DataComponents.CONTAINER);
    if (contents == null) {
      return List.of();
    }
    List<ItemStack> inside = new ArrayList<>();
    contents.nonEmptyItemCopyStream().forEach(inside::add);
    return inside;
  }

  /**
   * BY_KIND orders by the text of each item's toString, compared character by character.
   */
  private static void sort(List<CatalogPayload.Entry> entries, int mode) {
    switch (mode) {
      case BY_MOST -> entries.sort((a, b) -> Integer.compare(b.count(), a.count()));
      case BY_KIND ->
          entries.sort(
              (a, b) -> a.sample().getItem().toString().compareTo(b.sample().getItem().toString()));
      default -> entries.sort(Comparator.comparingInt(CatalogPayload.Entry::count));
    }
  }

  private record Key(Item item) {}

  /**
   * Running total for one item kind: count already includes inShulker, and chests collects the
   * distinct visited positions holding it anywhere.
   */
  private static final class Sum {
    private final ItemStack sample;
    private int count;
    private int inShulker;
    private final Set<BlockPos> chests = new HashSet<>();

    /**
     * Copied at count 1, so later changes to the chest's stack cannot alter the sample shown in
     * the entry.
     */
    private Sum(ItemStack sample) {
      this.sample = sample.copyWithCount(1);
    }
  }
}

package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.feature.sort.AutoSort;
import com.obbelor.mgcollection.feature.sort.SortPref;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Sorts a container's contents in place — a chest when one is in the open menu (honouring the
 * sort preference placed on it, else sorted freely), otherwise the player's own storage.
 */
public final class InventorySort {

	/**
	 * Container slot indices 0 to 8 of the player inventory are the hotbar; main storage follows
	 * at 9 up to 36 (exclusive), so 27 slots.
	 */
	private static final int HOTBAR_END    = 9;
	public static final int  MAIN_START    = 9;
	public static final int  MAIN_END      = 36;

	private InventorySort() {}

	/**
	 * A hoveredSlot outside the menu's slot list, such as -1, means no slot is pointed at, and the
	 * container is then picked from the menu's other containers.
	 */
	public static void sort(ServerPlayer player, int hoveredSlot) {
		AbstractContainerMenu menu = player.containerMenu;
		Inventory inventory = player.getInventory();

		Container target = pickContainer(menu, inventory, hoveredSlot);
		if (target == null) return;

		// A chest honours the sort preference placed on it; your own storage uses the personal one.
		SortPref pref = target == inventory ? AutoSort.playerPref(player) : chestPref(player);

		// Sortable slots of the chosen container (only the main storage of the player's own
		// inventory), minus any the preference locks.
		List<Slot> slots = new ArrayList<>();
		for (Slot slot : menu.slots) {
			if (slot.container != target || !usable(slot, target, inventory)) continue;
			if (pref.isLocked(slot.getContainerSlot())) continue;
			slots.add(slot);
		}
		// With fewer than two sortable slots nothing can move, so the call returns before reading
		// or writing anything.
		if (slots.size() < 2) return;

		// Your own inventory always arranges; a chest only does so with at least 9 sortable slots
		// that all accept every stack held in them.
		if (target != inventory && (slots.size() < 9 || !freeForAll(slots))) return;

		// Merging can only shrink the stack count, so the list is never longer than slots and the
		// write loop below fills every leftover slot with EMPTY. Example: 40 and 30 of one item in
		// two slots become 64 and 6.
		List<ItemStack> stacks = merge(slots);
		stacks.sort(comparator(MGSettings.get(player, MGSettings.SORT_MODE), inventory));

		// Writing through Slot.set keeps any per-slot handling of the menu; every chosen slot is
		// overwritten, including those that end up empty.
		for (int i = 0; i < slots.size(); i++) {
			slots.get(i).set(i < stacks.size() ? stacks.get(i) : ItemStack.EMPTY);
		}
		menu.broadcastChanges();
	}

	/** The preference placed on the opened chest, or {@link SortPref#NONE} (freeform) if none. */
	private static SortPref chestPref(ServerPlayer player) {
		BlockPos chest = AutoSort.openedChest(player);
		return chest == null ? SortPref.NONE : AutoSort.prefOf(player.level(), chest);
	}

	/**
	 * Sort a container in place without an open menu. Honours {@code pref} (locked slots stay put).
	 */
	public static void sortContainer(Container container, int mode, SortPref pref,
	                                  @Nullable Inventory reference) {
		// Free indices stay in ascending order, so sorted stacks fill the lowest unlocked slots
		// first and locked slots are never written.
		List<Integer> free = new ArrayList<>();
		for (int i = 0; i < container.getContainerSize(); i++) {
			if (!pref.isLocked(i)) free.add(i);
		}
		writeBack(container, free, mode, reference);
	}

	/** Sort the player's own main storage. */
	public static void sortPlayer(ServerPlayer player) {
		SortPref pref = AutoSort.playerPref(player);
		Inventory inventory = player.getInventory();
		List<Integer> free = new ArrayList<>();
		for (int slot = MAIN_START; slot < MAIN_END; slot++) {
			if (!pref.isLocked(slot)) free.add(slot);
		}
		writeBack(inventory, free, MGSettings.get(player, MGSettings.SORT_MODE), inventory);
		player.containerMenu.broadcastChanges();
	}

	/** Merge + arrange the given free container slots and write them back. */
	private static void writeBack(Container container, List<Integer> free, int mode,
	                              @Nullable Inventory reference) {
		// Below two free slots there is nothing to rearrange, and the container is neither written
		// nor marked changed.
		if (free.size() < 2) return;

		List<ItemStack> stacks = new ArrayList<>();
		for (int i : free) {
			ItemStack stack = container.getItem(i);
			// Copies are taken so merging never alters the live stacks before they are written
			// back over them.
			if (!stack.isEmpty()) stacks.add(stack.copy());
		}
		List<ItemStack> merged = mergeStacks(stacks);
		merged.sort(comparator(mode, reference));

		for (int k = 0; k < free.size(); k++) {
			container.setItem(free.get(k), k < merged.size() ? merged.get(k) : ItemStack.EMPTY);
		}
		container.setChanged();
	}

	/**
	 * The container the player wants sorted: the one under the hovered slot if they point at a
	 * slot, else any other container on screen (e.g. the open chest), else their own inventory.
	 */
	private static Container pickContainer(AbstractContainerMenu menu, Inventory inventory,
	                                        int hoveredSlot) {
		// The bounds check keeps a stale or negative index from reaching slots.get and throwing.
		if (hoveredSlot >= 0 && hoveredSlot < menu.slots.size()) {
			return menu.slots.get(hoveredSlot).container;
		}
		for (Slot slot : menu.slots) {
			// Returns the first non-player container in slot order, passing over crafting grids and
			// results; a menu holding only player slots besides those falls through to the inventory.
			if (slot.container != inventory && !(slot.container instanceof CraftingContainer)
					&& !(slot.container instanceof ResultContainer)) return slot.container;
		}
		return inventory;
	}

	/** Every slot of another container is sortable; of the player inventory only the main storage. */
	private static boolean usable(Slot slot, Container target, Inventory inventory) {
		if (target != inventory) return true;
		int idx = slot.getContainerSlot();
		return idx >= MAIN_START && idx < MAIN_END;
	}

	/** Whether every one of these slots accepts every stack currently held in them. */
	private static boolean freeForAll(List<Slot> slots) {
		// Checks every slot against every held stack, so n slots cost n×n mayPlace calls; one
		// refusal blocks the whole sort, because any stack may land in any slot.
		for (Slot into : slots) {
			for (Slot from : slots) {
				ItemStack stack = from.getItem();
				if (!stack.isEmpty() && !into.mayPlace(stack)) return false;
			}
		}
		return true;
	}

	/** Read the slots' contents, then merge them into full stacks. */
	private static List<ItemStack> merge(List<Slot> slots) {
		List<ItemStack> stacks = new ArrayList<>();
		for (Slot slot : slots) {
			if (!slot.getItem().isEmpty()) stacks.add(slot.getItem().copy());
		}
		return mergeStacks(stacks);
	}

	/** Pour each incoming stack into a matching compatible partial stack, else start a new one. */
	private static List<ItemStack> mergeStacks(List<ItemStack> stacks) {
		List<ItemStack> out = new ArrayList<>();
		for (ItemStack incoming : stacks) {
			if (incoming.isEmpty()) continue;
			ItemStack remaining = incoming.copy();
			for (ItemStack partial : out) {
				// Stacks only combine when item and components match, so differently named or
				// enchanted items stay apart.
				if (ItemStack.isSameItemSameComponents(partial, remaining)) {
					int space = partial.getMaxStackSize() - partial.getCount();
					// A partial that is already full is skipped rather than grown past its maximum
					// size.
					if (space <= 0) continue;
					int move = Math.min(space, remaining.getCount());
					partial.grow(move);
					remaining.shrink(move);
					if (remaining.isEmpty()) break;
				}
			}
			// Whatever did not fit becomes a new entry, so the output holds at most one non-full
			// stack per distinct item.
			if (!remaining.isEmpty()) out.add(remaining);
		}
		return out;
	}

	/** Mode 2 sorts by count first, any other mode by item kind first. */
	private static Comparator<ItemStack> comparator(int mode, @Nullable Inventory inventory) {
		// Item kinds are ordered by their numeric registry id, which is stable only for the
		// current registry contents.
		Comparator<ItemStack> byType  = Comparator.comparingInt(s -> BuiltInRegistries.ITEM.getId(s.getItem()));
		// Reversed so that larger stacks come first within the same ordering key.
		Comparator<ItemStack> byCount = Comparator.comparingInt(ItemStack::getCount).reversed();
		return switch (mode) {
			case 2 -> byCount.thenComparing(byType);
			default -> byType.thenComparing(byCount);
		};
	}
}

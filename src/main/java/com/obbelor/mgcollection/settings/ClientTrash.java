/*
 * Stores the client's trash items; stacks copies the list so callers cannot change the cache,
 * though the ItemStack objects inside are shared, not copied.
 */
package com.obbelor.mgcollection.settings;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * 客户端侧"垃圾箱"物品缓存：{@link #replaceAll} 全量替换，{@link #stacks} 返回副本。
 */
public final class ClientTrash {
	private ClientTrash() {
	}

	private static final List<ItemStack> STACKS = new ArrayList<>();

	public static void replaceAll(List<ItemStack> stacks) {
		STACKS.clear();
		STACKS.addAll(stacks);
	}

	public static List<ItemStack> stacks() {
		return List.copyOf(STACKS);
	}
}

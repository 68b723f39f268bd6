/*
 * Holds one client-side elytra-slot stack, starting as ItemStack.EMPTY; set replaces it exactly as
 * given, with no copy or null check.
 */
package com.obbelor.mgcollection.settings;

import net.minecraft.world.item.ItemStack;

/**
 * 客户端侧鞘翅槽物品缓存（未设置时为 {@link ItemStack#EMPTY}）。
 */
public final class ClientElytra {
	private ClientElytra() {
	}

	private static ItemStack stack = ItemStack.EMPTY;

	public static void set(ItemStack value) {
		stack = value;
	}

	public static ItemStack get() {
		return stack;
	}
}

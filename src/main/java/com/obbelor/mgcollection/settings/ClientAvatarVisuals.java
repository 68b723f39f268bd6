/*
 * Keeps a client-side map from player UUID to the latest hidden-slot flags and elytra stack; put
 * overwrites a player's entry and clear empties the map.
 */
package com.obbelor.mgcollection.settings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;

/**
 * 客户端侧玩家展示缓存：每个玩家 UUID → 其 {@link Visual}（隐藏槽位标记与鞘翅物品）。
 */
public final class ClientAvatarVisuals {
	/** 隐藏槽位标记 {@code hidden} 与鞘翅物品 {@code elytra}。 */
	public record Visual(int hidden, ItemStack elytra) {
	}

	private ClientAvatarVisuals() {
	}

	/**
	 * One shared fallback returned for players with no entry; get never stores it in the map.
	 */
	private static final Visual NONE = new Visual(0, ItemStack.EMPTY);

	private static final Map<UUID, Visual> VISUALS = new HashMap<>();

	public static void put(UUID player, int hidden, ItemStack elytra) {
		VISUALS.put(player, new Visual(hidden, elytra));
	}

	/** 该玩家当前的展示数据；未收到过则为 隐藏 0 / 空鞘翅。 */
	public static Visual get(UUID player) {
		return VISUALS.getOrDefault(player, NONE);
	}

	/** 清空全部缓存。 */
	public static void clear() {
		VISUALS.clear();
	}
}

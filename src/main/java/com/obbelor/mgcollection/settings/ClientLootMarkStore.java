/*
 * Both maps are keyed by the payload's chunk value and every method changes them together, so a
 * chunk is in both or in neither.
 */
package com.obbelor.mgcollection.settings;

import com.obbelor.mgcollection.network.LootMarkPayload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户端缓存：各区块的未开/已开标记（{@link LootMarkPayload}），按区块分别存入 unopened/opened。
 */
public final class ClientLootMarkStore {
	private ClientLootMarkStore() {
	}

	private static final Map<Long, List<Long>> UNOPENED = new HashMap<>();

	private static final Map<Long, List<Long>> OPENED = new HashMap<>();

	public static void put(LootMarkPayload payload) {
		// A later payload for the same chunk replaces both lists; nothing is merged.
		UNOPENED.put(payload.chunk(), payload.unopened());
		OPENED.put(payload.chunk(), payload.opened());
	}

	public static void forget(long chunk) {
		UNOPENED.remove(chunk);
		OPENED.remove(chunk);
	}

	public static void forgetAll() {
		UNOPENED.clear();
		OPENED.clear();
	}

	/** 是否完全没有缓存。 */
	public static boolean isEmpty() {
		return UNOPENED.isEmpty() && OPENED.isEmpty();
	}

	public static Map<Long, List<Long>> unopened() {
		// Returns the live map, so callers see later puts and forgets.
		return UNOPENED;
	}

	public static Map<Long, List<Long>> opened() {
		return OPENED;
	}
}

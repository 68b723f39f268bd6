/*
 * Keeps the teammate list from the latest TeammatePayload; put takes an unmodifiable copy, so
 * all() can hand out the same list and later changes to the payload's list don't leak in.
 */
package com.obbelor.mgcollection.settings;

import com.obbelor.mgcollection.network.TeammatePayload;

import java.util.List;

/**
 * 客户端侧队友缓存（{@link TeammatePayload} 的载荷）。
 */
public final class ClientTeammates {
	private ClientTeammates() {
	}

	private static List<TeammatePayload.Mate> mates = List.of();

	public static void put(TeammatePayload payload) {
		mates = List.copyOf(payload.mates());
	}

	public static List<TeammatePayload.Mate> all() {
		return mates;
	}

	/** 清空缓存。 */
	public static void clear() {
		mates = List.of();
	}
}

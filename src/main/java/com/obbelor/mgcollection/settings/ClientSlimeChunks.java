/*
 * Holds only the latest SlimeChunkPayload on the client, replaced by each put and reset to null by
 * forget, so readers must handle null before any payload arrives.
 */
package com.obbelor.mgcollection.settings;

import com.obbelor.mgcollection.network.SlimeChunkPayload;

import org.jspecify.annotations.Nullable;

/**
 * 客户端侧缓存：最近一次收到的 {@link SlimeChunkPayload}。
 */
public final class ClientSlimeChunks {
	private static @Nullable SlimeChunkPayload known;

	private ClientSlimeChunks() {
	}

	public static void put(SlimeChunkPayload payload) {
		known = payload;
	}

	/** 最近一次收到的数据；没有则为 null。 */
	public static @Nullable SlimeChunkPayload get() {
		return known;
	}

	/** 清空缓存。 */
	public static void forget() {
		known = null;
	}
}

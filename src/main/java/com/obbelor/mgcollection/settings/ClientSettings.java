/*
 * Mirrors setting values on the client by option id; replaceAll swaps the whole table and put
 * changes one entry.
 */
package com.obbelor.mgcollection.settings;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端侧设置缓存：按设置项 id 保存各项的值。
 */
public final class ClientSettings {
	private ClientSettings() {
	}

	private static final Map<String, Integer> VALUES = new HashMap<>();

	public static void replaceAll(Map<String, Integer> values) {
		VALUES.clear();
		VALUES.putAll(values);
	}

	public static void put(String id, int value) {
		VALUES.put(id, value);
	}

	/** 当前值（未同步时回退到该项默认值）。 */
	public static int get(MGOption option) {
		Integer value = VALUES.get(option.id());
		// A missing id uses the option's default and every value is clamped, e.g. chat_box_lines
		// stored as 40 reads 16.
		return option.clamp(value == null ? option.defaultValue() : value);
	}

	/** 布尔项当前是否开启。 */
	public static boolean isOn(MGOption option) {
		return get(option) != 0;
	}
}

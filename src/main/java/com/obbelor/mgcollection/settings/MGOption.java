/*
 * Describes one tunable setting: its category, id, control kind, default and inclusive min–max
 * range, plus an optional parent for nesting. The factories fix the range for each kind, clamp
 * keeps any value inside it, and the label methods build translation keys from the id.
 */
package com.obbelor.mgcollection.settings;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

/**
 * 一个玩家可调设置项的元描述：分组、id、类型（开关 / 数值 / 离散选项）、默认值与范围。
 * 标签/说明文案走 lang 键（{@code option.mgcollection.<id>[.desc]}）。
 */
public final class MGOption {
	/** 设置项控件类型。 */
	public enum Kind {
		/** 开关：0 关 / 1 开 */
		BOOLEAN,
		/** 数值：[min, max] 内取值 */
		RANGE,
		/** 离散选项：按 [min, max] 索引，标签取 {@code option.mgcollection.<id>.v<i>} */
		ENUM
	}

	private final String category;
	private final String id;
	private final Kind kind;
	private final int defaultValue;
	private final int min;
	private final int max;
	/** 父项（非 null 时本项是其子项） */
	private MGOption parent;

	private MGOption(String category, String id, Kind kind, int defaultValue, int min, int max) {
		this.category = category;
		this.id = id;
		this.kind = kind;
		this.defaultValue = defaultValue;
		this.min = min;
		this.max = max;
	}

	public static MGOption bool(String category, String id, boolean defaultOn) {
		// Booleans are stored as 0 or 1, so clamp turns any positive value into 1 and any negative
		// one into 0.
		return new MGOption(category, id, Kind.BOOLEAN, defaultOn ? 1 : 0, 0, 1);
	}

	public static MGOption range(String category, String id, int defaultValue, int min, int max) {
		return new MGOption(category, id, Kind.RANGE, defaultValue, min, max);
	}

	/** 离散选项（从 0 起）：{@code choiceCount} 个，标签取 {@code .v<i>} 的译文 */
	public static MGOption choice(String category, String id, int defaultValue, int choiceCount) {
		// The range is 0 to choiceCount - 1, e.g. choiceCount 3 gives 0..2; the default is stored
		// as given, and reads clamp it.
		return new MGOption(category, id, Kind.ENUM, defaultValue, 0, choiceCount - 1);
	}

	/** 离散选项：取值范围为 {@code min..max}。 */
	public static MGOption choice(String category, String id, int defaultValue, int min, int max) {
		return new MGOption(category, id, Kind.ENUM, defaultValue, min, max);
	}

	/** 标记为 {@code parent} 的子项 */
	public MGOption under(MGOption parent) {
		// The only mutator, so parent is the one field that can change; it returns this so it
		// chains inside register calls, and calling it again replaces the parent.
		this.parent = parent;
		return this;
	}

	public MGOption parent() {
		return this.parent;
	}

	public String category() {
		return this.category;
	}

	public String id() {
		return this.id;
	}

	public Kind kind() {
		return this.kind;
	}

	public int defaultValue() {
		return this.defaultValue;
	}

	public int min() {
		return this.min;
	}

	public int max() {
		return this.max;
	}

	/** 把外部值钳到本项合法范围。 */
	public int clamp(int value) {
		// min is applied last, so it wins if min ever exceeds max; with a 1..10 range, 0 becomes 1
		// and 42 becomes 10.
		return Math.max(this.min, Math.min(this.max, value));
	}

	/** 本项名（lang：{@code option.mgcollection.<id>}）。 */
	public Component label() {
		return Component.translatable("option.mgcollection." + this.id);
	}

	/** 本项说明（lang：{@code option.mgcollection.<id>.desc}）。 */
	public Component description() {
		return Component.translatable("option.mgcollection." + this.id + ".desc");
	}

	/** 数值的显示文案（lang {@code .value} 缺省时退成 {@code 名: 值} 字面）。 */
	public Component valueLabel(int value) {
		String key = "option.mgcollection." + this.id + ".value";
		// Checks the current language for the key, so an untranslated option shows as label: value
		// rather than a raw key.
		if (Language.getInstance().has(key)) {
			return Component.translatable(key, this.label(), value);
		}
		return Component.empty().append(this.label()).append(": " + value);
	}

	/** ENUM 第 value 档的显示文案（lang：{@code option.mgcollection.<id>.v<value>}，value 先钳到域内）。 */
	public Component choiceLabel(int value) {
		// Clamping keeps the key inside the declared choices, e.g. a 0..5 choice asked for 9 uses
		// the .v5 key.
		return Component.translatable("option.mgcollection." + this.id + ".v" + this.clamp(value));
	}
}

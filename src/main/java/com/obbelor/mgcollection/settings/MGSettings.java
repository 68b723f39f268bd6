/*
 * Registers every player setting as a static MGOption in declaration order and keeps each player's
 * values as clamped ints in that player's persistent NBT. Class initialisation runs the register
 * calls from top to bottom, and the insertion-ordered map then gives both the category order and
 * the order inside each category. inCategory moves each top-level option's children up beneath it,
 * reads fall back to defaults, writes clamp first, and isOnEither sends client-side reads to
 * ClientSettings.
 */
package com.obbelor.mgcollection.settings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * MG 玩家设置注册表：全部 {@link MGOption} 的注册与存取入口。
 * 取值按玩家存于 {@code PlayerPersisted/mgcollection_settings}，客户端侧见 {@link ClientSettings}。
 * 可按 {@link #categories()} / {@link #inCategory(String)} 分组列出。
 */
public final class MGSettings {
	/**
	 * Name of the compound inside PlayerPersisted that holds one int per option id; values saved
	 * under another name would not be found.
	 */
	private static final String ROOT = "mgcollection_settings";

	private MGSettings() {
	}

	/** 全部设置项，按注册序保存。 */
	private static final Map<String, MGOption> OPTIONS = new LinkedHashMap<>();

	/**
	 * Keys options by id in an insertion-ordered map; registering a second option with an existing
	 * id would replace the first one but keep its original position.
	 */
	private static MGOption register(MGOption option) {
		OPTIONS.put(option.id(), option);
		return option;
	}

	// -- 分区 id --
	public static final String BULK_BREAK = "bulk_break";
	/**
	 * Category ids are plain strings compared with equals; the first option registered in a
	 * category, not these declarations, decides where that category appears.
	 */
	public static final String TOOLS = "tools";
	public static final String INVENTORY = "inventory";
	public static final String INTERACT = "interact";
	public static final String LOOK = "look";
	public static final String OVERLAY = "overlay";
	public static final String MAP = "map";
	public static final String FARM = "farm";

	// 注册序决定分区顺序与分区内顺序
	public static final MGOption TREE_FELL = register(MGOption.bool(BULK_BREAK, "tree_fell", true));
	/**
	 * under runs before register, so the child is stored already linked; its parent must be
	 * initialised first, which is why it is declared above.
	 */
	public static final MGOption TREE_LEAVES = register(MGOption.bool(BULK_BREAK, "tree_leaves", true).under(TREE_FELL));
	public static final MGOption SCAFFOLD_GATHER = register(MGOption.bool(BULK_BREAK, "scaffold_gather", true));
	public static final MGOption ORE_BREAK = register(MGOption.bool(BULK_BREAK, "ore_break", true));
	public static final MGOption FLATTEN_PICK = register(MGOption.bool(BULK_BREAK, "flatten_pick", false));
	/**
	 * Width, height and depth each take 1..10 and default to 3; a stored 0 reads back as 1.
	 */
	public static final MGOption FLATTEN_PICK_WIDTH = register(MGOption.range(BULK_BREAK, "flatten_pick_width", 3, 1, 10).under(FLATTEN_PICK));
	public static final MGOption FLATTEN_PICK_HEIGHT = register(MGOption.range(BULK_BREAK, "flatten_pick_height", 3, 1, 10).under(FLATTEN_PICK));
	public static final MGOption FLATTEN_PICK_DEPTH = register(MGOption.range(BULK_BREAK, "flatten_pick_depth", 3, 1, 10).under(FLATTEN_PICK));
	public static final MGOption FLATTEN_SHOVEL = register(MGOption.bool(BULK_BREAK, "flatten_shovel", false));
	public static final MGOption FLATTEN_SHOVEL_WIDTH = register(MGOption.range(BULK_BREAK, "flatten_shovel_width", 3, 1, 10).under(FLATTEN_SHOVEL));
	public static final MGOption FLATTEN_SHOVEL_HEIGHT = register(MGOption.range(BULK_BREAK, "flatten_shovel_height", 3, 1, 10).under(FLATTEN_SHOVEL));
	public static final MGOption FLATTEN_SHOVEL_DEPTH = register(MGOption.range(BULK_BREAK, "flatten_shovel_depth", 3, 1, 10).under(FLATTEN_SHOVEL));

	public static final MGOption TOOL_SWAP = register(MGOption.bool(TOOLS, "tool_swap", true));
	public static final MGOption AUTO_REFILL = register(MGOption.bool(TOOLS, "auto_refill", true));
	public static final MGOption SILK_EXTRA = register(MGOption.bool(TOOLS, "silk_extra", true));

	/**
	 * This single option makes farm the third category, so categories() returns bulk_break, tools,
	 * farm, interact, inventory, overlay, look, map.
	 */
	public static final MGOption AUTO_REPLANT = register(MGOption.bool(FARM, "auto_replant", true));

	public static final MGOption DEATH_POINT = register(MGOption.bool(INTERACT, "death_point", true));
	/**
	 * The choice range is 1..2, not from 0, so a stored 0 reads as 1 and its labels use the .v1
	 * and .v2 keys.
	 */
	public static final MGOption SORT_MODE = register(MGOption.choice(INVENTORY, "sort_mode", 1, 1, 2));
	public static final MGOption AUTO_SORT = register(MGOption.bool(INVENTORY, "auto_sort", false));
	/**
	 * Overlay first appears here, so it ranks after inventory even though most overlay options are
	 * registered further down; inCategory gathers them back together.
	 */
	public static final MGOption LOADER_RANGE = register(MGOption.bool(OVERLAY, "loader_range", true));
	public static final MGOption MOUSE_SCROLL = register(MGOption.bool(INVENTORY, "mouse_scroll", true));
	public static final MGOption MOUSE_DRAG = register(MGOption.bool(INVENTORY, "mouse_drag", true));
	public static final MGOption TRASH_DRAG = register(MGOption.bool(INVENTORY, "trash_drag", true));
	public static final MGOption TRASH_SLOT = register(MGOption.bool(INVENTORY, "trash_slot", true));

	public static final MGOption CLICK_THROUGH = register(MGOption.bool(INTERACT, "click_through", true));
	public static final MGOption EDGE_PLACE = register(MGOption.bool(INTERACT, "edge_place", true));
	public static final MGOption EDGE_PLACE_PREVIEW = register(MGOption.bool(INTERACT, "edge_place_preview", true).under(EDGE_PLACE));
	public static final MGOption ZOOM = register(MGOption.bool(INTERACT, "zoom", true));
	/**
	 * Two choices give a range of 0..1 with default 0, so isOn reports the second choice as on.
	 */
	public static final MGOption AUTO_CLICK_BUTTON = register(MGOption.choice(INTERACT, "auto_click_button", 0, 2));
	public static final MGOption AUTO_CLICK_INTERVAL = register(MGOption.range(INTERACT, "auto_click_interval", 5, 1, 100));
	public static final MGOption PORTAL_WARMUP = register(MGOption.bool(INTERACT, "portal_warmup", true));
	public static final MGOption MOVE_IN_SCREEN = register(MGOption.bool(INTERACT, "move_in_screen", true));
	public static final MGOption DRAG = register(MGOption.bool(INTERACT, "drag", true));
	/**
	 * Range 0..32 with default 0, so isOnEither on this option reads false until a non-zero value
	 * is set.
	 */
	public static final MGOption FREECAM_RENDER = register(MGOption.range(INTERACT, "freecam_render", 0, 0, 32));

	public static final MGOption ELYTRA_SLOT = register(MGOption.bool(INVENTORY, "elytra_slot", true));
	public static final MGOption SHULKER_PREVIEW = register(MGOption.bool(INVENTORY, "shulker_preview", true));

	public static final MGOption HIDE_HELMET = register(MGOption.bool(LOOK, "hide_helmet", false));
	public static final MGOption HIDE_CHEST = register(MGOption.bool(LOOK, "hide_chest", false));
	public static final MGOption HIDE_LEGS = register(MGOption.bool(LOOK, "hide_legs", false));
	public static final MGOption HIDE_BOOTS = register(MGOption.bool(LOOK, "hide_boots", false));
	public static final MGOption HIDE_WINGS = register(MGOption.bool(LOOK, "hide_wings", false));
	/** 玻璃无缝：三档（0..2），默认 1。 */
	public static final MGOption SEAMLESS_GLASS = register(MGOption.choice(LOOK, "seamless_glass", 1, 3));

	/**
	 * Back in interact after the look options; inCategory still lists it among the interact
	 * options in registration order.
	 */
	public static final MGOption BLOCK_ROTATE = register(MGOption.bool(INTERACT, "block_rotate", true));

	public static final MGOption DISCOVERY = register(MGOption.bool(MAP, "discovery", true));
	public static final MGOption GRAVE = register(MGOption.bool(INTERACT, "grave", true));
	/**
	 * Has no parent, so inCategory shows grave, grave_shield and then grave_protect, even though
	 * grave_shield is registered after it.
	 */
	public static final MGOption GRAVE_PROTECT = register(MGOption.bool(INTERACT, "grave_protect", true));
	public static final MGOption GRAVE_SHIELD = register(MGOption.bool(INTERACT, "grave_shield", true).under(GRAVE));
	public static final MGOption BLOCK_OUTLINE = register(MGOption.bool(OVERLAY, "block_outline", true));
	/** 方块线框颜色（lang {@code .v0..v5} 起名）。 */
	public static final MGOption BLOCK_OUTLINE_COLOR = register(MGOption.choice(OVERLAY, "block_outline_color", 0, 6).under(BLOCK_OUTLINE));
	public static final MGOption BLOCK_OUTLINE_WIDTH = register(MGOption.range(OVERLAY, "block_outline_width", 2, 1, 6).under(BLOCK_OUTLINE));
	public static final MGOption BLOCK_OUTLINE_OPACITY = register(MGOption.range(OVERLAY, "block_outline_opacity", 55, 10, 100).under(BLOCK_OUTLINE));
	public static final MGOption CHUNK_BORDER = register(MGOption.bool(OVERLAY, "chunk_border", false));
	public static final MGOption SPAWN_LIGHT = register(MGOption.bool(OVERLAY, "spawn_light", true));
	public static final MGOption SPAWN_LIGHT_NIGHT = register(MGOption.bool(OVERLAY, "spawn_light_night", true).under(SPAWN_LIGHT));
	public static final MGOption SPAWN_LIGHT_RANGE = register(MGOption.range(OVERLAY, "spawn_light_range", 8, 4, 16).under(SPAWN_LIGHT));
	public static final MGOption CHAT_BOX = register(MGOption.bool(OVERLAY, "chat_box", true));
	public static final MGOption CHAT_BOX_LINES = register(MGOption.range(OVERLAY, "chat_box_lines", 5, 1, 16).under(CHAT_BOX));
	public static final MGOption CHAT_BOX_SCALE = register(MGOption.range(OVERLAY, "chat_box_scale", 75, 50, 100).under(CHAT_BOX));
	public static final MGOption CHAT_BOX_FACE = register(MGOption.bool(OVERLAY, "chat_box_face", true).under(CHAT_BOX));
	public static final MGOption CHAT_BOX_WIDTH = register(MGOption.range(OVERLAY, "chat_box_width", 100, 30, 100).under(CHAT_BOX));
	public static final MGOption MINIMAP = register(MGOption.bool(MAP, "minimap", true));
	public static final MGOption MINIMAP_SIZE = register(MGOption.range(MAP, "minimap_size", 60, 40, 256).under(MINIMAP));
	public static final MGOption MINIMAP_NORTH = register(MGOption.bool(MAP, "minimap_north", true).under(MINIMAP));
	public static final MGOption WAYPOINT_BEACON = register(MGOption.bool(MAP, "waypoint_beacon", true));
	public static final MGOption SHARE_POSITION = register(MGOption.bool(MAP, "share_position", true));
	/**
	 * Registered after share_position, yet inCategory lists it straight after waypoint_beacon
	 * because it is a child; the map list reads discovery, minimap and its eleven children,
	 * waypoint_beacon and its four children, then share_position, mark_size, waypoint_receive,
	 * map_grid, map_slime, map_names.
	 */
	public static final MGOption BEACON_SIZE = register(MGOption.range(MAP, "beacon_size", 50, 50, 200).under(WAYPOINT_BEACON));
	/**
	 * The default 2 equals the minimum, so a stored value below 2 reads as 2.
	 */
	public static final MGOption MARK_SIZE = register(MGOption.range(MAP, "mark_size", 2, 2, 8));
	/** 小地图在屏幕上的位置（0..1000，默认 x=1000、y=0）。 */
	public static final MGOption MINIMAP_X = register(MGOption.range(MAP, "minimap_x", 1000, 0, 1000).under(MINIMAP));
	public static final MGOption MINIMAP_Y = register(MGOption.range(MAP, "minimap_y", 0, 0, 1000).under(MINIMAP));
	public static final MGOption WAYPOINT_RECEIVE = register(MGOption.bool(MAP, "waypoint_receive", true));
	public static final MGOption MINIMAP_OPACITY = register(MGOption.range(MAP, "minimap_opacity", 100, 20, 100).under(MINIMAP));
	public static final MGOption MINIMAP_WAYPOINTS = register(MGOption.bool(MAP, "minimap_waypoints", true).under(MINIMAP));
	public static final MGOption MINIMAP_PLAYERS = register(MGOption.bool(MAP, "minimap_players", true).under(MINIMAP));
	/** 坐标显示位置：两档（0..1），默认 0。 */
	public static final MGOption COORDS_PLACE = register(MGOption.choice(MAP, "coords_place", 0, 2).under(MINIMAP));
	public static final MGOption MAP_GRID = register(MGOption.bool(MAP, "map_grid", false));
	public static final MGOption MAP_SLIME = register(MGOption.bool(MAP, "map_slime", false));
	public static final MGOption MAP_NAMES = register(MGOption.bool(MAP, "map_names", true));
	public static final MGOption BEACON_NAME = register(MGOption.bool(MAP, "beacon_name", true).under(WAYPOINT_BEACON));
	public static final MGOption BEACON_DISTANCE = register(MGOption.bool(MAP, "beacon_distance", true).under(WAYPOINT_BEACON));
	public static final MGOption BEACON_OPACITY = register(MGOption.range(MAP, "beacon_opacity", 60, 20, 100).under(WAYPOINT_BEACON));
	public static final MGOption MINIMAP_CAVE = register(MGOption.bool(MAP, "minimap_cave", true).under(MINIMAP));
	public static final MGOption MINIMAP_ZOOM = register(MGOption.range(MAP, "minimap_zoom", 3, 1, 8).under(MINIMAP));
	public static final MGOption MINIMAP_ARROW = register(MGOption.range(MAP, "minimap_arrow", 2, 1, 16).under(MINIMAP));
	/**
	 * Registered last, so it ends both the overlay list and all().
	 */
	public static final MGOption LOOT_MARK = register(MGOption.bool(OVERLAY, "loot_mark", true));

	/** 全部设置项（按注册序，只读）。 */
	public static Collection<MGOption> all() {
		// An unmodifiable view of the live map values, not a copy; iteration follows registration
		// order.
		return Collections.unmodifiableCollection(OPTIONS.values());
	}

	/** 按首次出现序取出全部分区（不重复）。 */
	public static List<String> categories() {
		// Keeps the first sighting of each category while scanning in registration order, and
		// builds a new list on every call.
		List<String> ordered = new ArrayList<>();
		for (MGOption opt : OPTIONS.values()) {
			if (!ordered.contains(opt.category())) {
				ordered.add(opt.category());
			}
		}
		return ordered;
	}

	/** 某分区下的设置项（按注册序）；同分区的子项跟在父项正下方，其余未列入的项排在最后。 */
	public static List<MGOption> inCategory(String category) {
		// Builds a new list in two passes: first each top-level option of the category followed by
		// its same-category children, then anything not yet placed.
		List<MGOption> list = new ArrayList<>();
		for (MGOption opt : OPTIONS.values()) {
			if (opt.category().equals(category) && opt.parent() == null) {
				list.add(opt);
				List<MGOption> subs = new ArrayList<>();
				for (MGOption sub : OPTIONS.values()) {
					// Parents are matched by reference and children keep registration order, e.g.
					// edge_place is followed by edge_place_preview.
					if (sub.parent() == opt && sub.category().equals(category)) {
						subs.add(sub);
					}
				}
				list.addAll(subs);
			}
		}
		// This pass catches options whose parent is in another category or is itself a child,
		// since the first pass reaches neither; a grandchild therefore lands at the end, not under
		// its parent.
		for (MGOption opt : OPTIONS.values()) {
			// MGOption does not override equals, so contains compares by identity and each
			// registered instance is added once.
			if (opt.category().equals(category) && !list.contains(opt)) {
				list.add(opt);
			}
		}
		return list;
	}

	public static MGOption find(String id) {
		// Returns null for an id that was never registered.
		return OPTIONS.get(id);
	}

	private static CompoundTag persisted(Player player) {
		// When PlayerPersisted is missing, getCompoundOrEmpty returns a new empty tag that is not
		// attached to the player, so set has to write it back.
		return player.getPersistentData().getCompoundOrEmpty("PlayerPersisted");
	}

	/** 读某项当前值（缺省 = 默认值，钳到范围内）。 */
	public static int get(Player player, MGOption option) {
		CompoundTag root = persisted(player).getCompoundOrEmpty(ROOT);
		// Reading writes nothing back; a missing compound or id yields the default, and every
		// stored value is clamped, e.g. sort_mode stored as 0 reads 1.
		return option.clamp(root.getIntOr(option.id(), option.defaultValue()));
	}

	/** 布尔项当前是否开启（{@code get != 0}）——RANGE/ENUM 非 0 也算开，与 {@link ClientSettings#isOn} 语义一致。 */
	public static boolean isOn(Player player, MGOption option) {
		// Any non-zero value counts as on, so this also works on range and choice options.
		return get(player, option) != 0;
	}

	/** 端感知的布尔读取：客户端读 {@link ClientSettings}，服务端读玩家存档。 */
	public static boolean isOnEither(Player player, MGOption option) {
		// On the client it reads the ClientSettings cache instead of this player's persisted data,
		// and that cache uses the default until a value has been stored there.
		return player.level().isClientSide() ? ClientSettings.isOn(option) : isOn(player, option);
	}

	/** 写入某项（先钳到范围内）。 */
	public static void set(Player player, MGOption option, int value) {
		// Both puts below are needed: if either compound did not exist yet, it was a detached new
		// tag, and without putting it back the value would be lost.
		CompoundTag persisted = persisted(player);
		CompoundTag root = persisted.getCompoundOrEmpty(ROOT);
		// The value is clamped before it is stored, e.g. minimap_size set to 500 is saved as 256.
		root.putInt(option.id(), option.clamp(value));
		persisted.put(ROOT, root);
		player.getPersistentData().put("PlayerPersisted", persisted);
	}

	/** 当前全表快照（未设项回退默认值）。 */
	public static Map<String, Integer> snapshot(Player player) {
		// Every registered id is included, so unset options appear with their clamped defaults; a
		// HashMap keeps no order, and its type matches what ClientSettings.replaceAll accepts.
		Map<String, Integer> values = new HashMap<>();
		for (MGOption opt : OPTIONS.values()) {
			values.put(opt.id(), get(player, opt));
		}
		return values;
	}
}

/*
 * Declares the guide book's table of contents as an ordered list of groups, each holding lines. A
 * line's id picks its text key, and its covers list names the feature ids that line explains.
 * GuideBook walks GROUPS in order to build one chapter per group. covered() and duplicated() scan
 * the same nested lists to report which feature ids appear and which appear more than once.
 */
package com.obbelor.mgcollection.feature.guide;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 説明書の目次。
 * <p>
 * グループと行の id は lang キー（book.mgcollection.g.&lt;id&gt; と
 * book.mgcollection.f.&lt;id&gt;）に使われる。{@link #GROUPS} の順がそのまま本の章順になる。
 */
public final class FeatureList {
    private FeatureList() {
    }

    /**
     * 本の一行。{@code id} は lang キー、{@code covers} はその行が説明する機能の id。
     */
    public record Line(String id, List<String> covers) {}

    /** 本の一章。 */
    public record Group(String id, List<Line> lines) {}

    /**
     * Copies the varargs into an immutable list. A call with no covers, such as line("one"),
     * yields a line that explains no feature id and adds nothing to covered().
     */
    private static Line line(String id, String... covers) {
        return new Line(id, List.of(covers));
    }

    /**
     * Group order gives chapter order and line order gives order within a chapter. A line id and a
     * feature id may be the same string, as with line("zoom", "zoom"), since they feed different
     * lookups.
     */
    public static final List<Group> GROUPS = List.of(
            new Group("dig", List.of(
                    line("tree", "tree_fell"),
                    line("ore", "ore_break"),
                    line("flatten", "flatten_pick", "flatten_shovel"),
                    line("one"),
                    line("undo"),
                    line("scaffold", "scaffold_gather"),
                    line("spawner"))),
            new Group("tools", List.of(
                    line("swap", "tool_swap"),
                    line("refill", "auto_refill"),
                    line("silk", "silk_extra"))),
            new Group("inv", List.of(
                    line("menu"),
                    line("sort", "sort_mode", "auto_sort"),
                    line("mouse", "mouse_scroll", "mouse_drag"),
                    line("trash", "trash_slot", "trash_drag"),
                    line("elytra", "elytra_slot"),
                    line("shulker", "shulker_preview"),
                    line("stack"))),
            new Group("act", List.of(
                    line("edge", "edge_place"),
                    line("zoom", "zoom"),
                    line("freecam", "freecam_render"),
                    line("rotate", "block_rotate"),
                    line("through", "click_through"),
                    line("walk", "move_in_screen"),
                    line("drag", "drag"),
                    line("autoclick", "auto_click_button", "auto_click_interval"),
                    line("portal", "portal_warmup"),
                    line("capture"))),
            new Group("death", List.of(
                    line("grave", "grave", "grave_protect"),
                    line("back", "death_point"))),
            new Group("map", List.of(
                    line("minimap", "minimap"),
                    line("world", "map_names"),
                    line("waypoint", "waypoint_beacon", "mark_size"),
                    line("share", "share_position", "waypoint_receive"),
                    line("friends"),
                    line("warp"),
                    line("cave"),
                    line("grid", "map_grid", "map_slime", "chunk_border"),
                    line("discovery", "discovery"))),
            new Group("over", List.of(
                    line("outline", "block_outline"),
                    line("spawn", "spawn_light"),
                    line("loot", "loot_mark"),
                    line("chat", "chat_box"),
                    line("echo"),
                    line("entrust"),
                    line("sea"))),
            new Group("build", List.of(
                    line("sorter"),
                    line("chunkloader", "loader_range"),
                    line("personal"),
                    line("portable"),
                    line("replant", "auto_replant"))),
            new Group("look", List.of(
                    line("hide", "hide_helmet", "hide_chest", "hide_legs", "hide_boots", "hide_wings"),
                    line("glass", "seamless_glass"))));

    /** 目次に載っている全 id（重複なし・順序は読む順）。 */
    public static Set<String> covered() {
        // LinkedHashSet keeps each id at the position where it first appears and drops later
        // repeats, so an id listed under two lines shows up once.
        Set<String> out = new LinkedHashSet<>();
        for (Group g : GROUPS) {
            for (Line l : g.lines()) {
                out.addAll(l.covers());
            }
        }
        return out;
    }

    /** 目次に二度以上現れる id を、二度目以降の出現ごとに返す。 */
    public static List<String> duplicated() {
        // Walks every cover in reading order. Set.add returns false on a repeat, so an id listed
        // three times lands in dups twice, once for each extra appearance.
        Set<String> seen = new LinkedHashSet<>();
        List<String> dups = new ArrayList<>();
        for (Group g : GROUPS) {
            for (Line l : g.lines()) {
                for (String id : l.covers()) {
                    if (!seen.add(id)) {
                        dups.add(id);
                    }
                }
            }
        }
        return dups;
    }
}

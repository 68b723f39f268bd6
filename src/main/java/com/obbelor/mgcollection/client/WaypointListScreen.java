/*
 * Shows the client's waypoints as a scrolling, paged list grouped under folding group headers,
 * filtered by the dimension tab and a search text, and optionally sorted by distance from the
 * player. rows() flattens the named groups, then the ungrouped points, into one list of header and
 * item rows; every draw and every click reads that list fresh, with scroll as the index of its
 * first shown row. Pressing a point row starts a drag: releasing without movement warps to the
 * point, and releasing after movement moves it into a group and position. Header rows fold on
 * click or reorder whole groups when dragged. Right clicks open small popup menus whose buttons
 * are built once in init and only shown or hidden afterwards. Every change is written through
 * ClientMap.waypoints(), saved, and followed by rebuildWidgets, which runs init again.
 */
package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.map.ClientMap;
import com.obbelor.mgcollection.map.Waypoints;
import com.obbelor.mgcollection.settings.ClientWarp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class WaypointListScreen extends Screen {

    /**
     * The three vanilla dimension keys used to filter the tabs; the points' own dimension
     * identifiers are compared against them with equals.
     */
    private static final Identifier OVERWORLD = Identifier.parse("minecraft:overworld");
    private static final Identifier NETHER = Identifier.parse("minecraft:the_nether");
    private static final Identifier END = Identifier.parse("minecraft:the_end");
    /**
     * Parallel to TAB_KEYS and indexed by tab; the null at index 0 is the "all" tab, which
     * visible() treats as no dimension filter.
     */
    private static final @Nullable Identifier[] TABS = {null, OVERWORLD, NETHER, END};
    private static final String[] TAB_KEYS = {"all", "overworld", "nether", "end"};

    /**
     * TOP is the y of the first list row, and rows are ROW_HEIGHT pixels apart in a centred column
     * ROW_WIDTH wide.
     */
    private static final int ROW_HEIGHT = 14;
    private static final int TOP = 78;
    private static final int SEARCH_TOP = 52;
    private static final int ROW_WIDTH = 260;

    private final @Nullable Screen parent;
    /**
     * Index into TABS and TAB_KEYS, 0 to 3; scroll is the index in rows() of the first row on the
     * page, and init clamps it to the page range.
     */
    private int tab;
    private int scroll;
    /**
     * The point the per-waypoint menu is open for, or null while that menu is closed; mouseClicked
     * sends clicks only to the menu's buttons while it is set.
     */
    private Waypoints.@Nullable Point menuFor;
    private @Nullable Button menuEdit, menuDelete, menuShare;
    /**
     * The group the group menu is open for; openGroupMenu never sets it to the empty ungrouped
     * name.
     */
    private @Nullable String groupMenuFor;
    private @Nullable Button groupShare;
    private @Nullable Button groupRename, groupHide, groupDelete, groupDeleteAll;
    /**
     * The first click on "delete all points" only arms it; openGroupMenu clears it, so every newly
     * opened menu asks again.
     */
    private boolean groupDeleteArmed;
    // Sort by distance instead of list order; kept across opens.
    private static boolean byDistance;
    /**
     * Static, so the search text survives closing and reopening; it is matched case-insensitively
     * against a point's name or its group.
     */
    private static String filter = "";
    private @Nullable EditBox search;
    // The waypoint being dragged to a new position.
    private Waypoints.@Nullable Point dragging;
    // The group header being dragged to another position.
    private @Nullable String draggingGroup;
    /**
     * dragFrom is the mouse y at the press and dragY is the latest y; dragMoved becomes true once
     * the mouse has moved more than 4 pixels vertically.
     */
    private int dragFrom, dragY;
    private boolean dragMoved;

    /**
     * One line of the list: a group heading or a single waypoint.
     */
    private sealed interface Row permits Row.Header, Row.Item {
        /**
         * count is the number of visible points in the group, kept even when the group is folded
         * and its items are left out.
         */
        record Header(String group, int count, boolean folded) implements Row {}
        record Item(Waypoints.Point point) implements Row {}
    }

    // Groups collapse; what's folded is remembered across opens. New groups show.
    private static final Set<String> FOLDED = new HashSet<>();

    /**
     * Two-click confirm for deleting a single point; openMenu and closeMenu both clear it.
     */
    private boolean deleteArmed;

    /**
     * parent may be null; onClose hands it to setScreenAndShow as it is.
     */
    public WaypointListScreen(@Nullable Screen parent) {
        super(Component.translatable("screen.mgcollection.waypoints"));
        this.parent = parent;
    }

    /** What the list shows, top to bottom: each group heading, then its members. */
    private List<Row> rows() {
        List<Row> rows = new ArrayList<>();
        List<Waypoints.Point> points = visible();
        // Groups come in groupNames() order, and each one gets a header even when no visible point
        // matches, so empty groups still appear with a count of 0.
        for (String group : ClientMap.waypoints().groupNames()) {
            List<Waypoints.Point> inside = new ArrayList<>();
            for (Waypoints.Point point : points) {
                if (point.group().equals(group)) inside.add(point);
            }
            boolean folded = FOLDED.contains(group);
            rows.add(new Row.Header(group, inside.size(), folded));
            if (!folded) {
                for (Waypoints.Point point : inside) rows.add(new Row.Item(point));
            }
        }
        // Ungrouped points are those whose group is the empty string.
        List<Waypoints.Point> loose = new ArrayList<>();
        for (Waypoints.Point point : points) {
            if (point.group().isEmpty()) loose.add(point);
        }
        // The ungrouped points get their own foldable header, keyed by "", only when named groups
        // exist too; with no groups at all they are listed bare and cannot fold. Example: groups A
        // (2 points) and B (1) plus 3 loose points give header A, 2 items, header B, 1 item,
        // header "", 3 items, 9 rows in all.
        if (!loose.isEmpty() && !ClientMap.waypoints().groupNames().isEmpty()) {
            boolean folded = FOLDED.contains("");
            rows.add(new Row.Header("", loose.size(), folded));
            if (folded) return rows;
        }
        for (Waypoints.Point point : loose) rows.add(new Row.Item(point));
        return rows;
    }

    /** Waypoints on the active tab, by the chosen order. */
    private List<Waypoints.Point> visible() {
        List<Waypoints.Point> list = new ArrayList<>();
        // A null entry (the "all" tab) skips the dimension test below.
        Identifier dimension = TABS[tab];
        // Lowercasing with Locale.ROOT keeps the match independent of the user's locale; an empty
        // needle lets every point through.
        String needle = filter.toLowerCase(java.util.Locale.ROOT);
        for (Waypoints.Point point : ClientMap.waypoints().all()) {
            if (dimension != null && !point.dimension().equals(dimension)) continue;
            if (!needle.isEmpty()
                    && !point.name().toLowerCase(java.util.Locale.ROOT).contains(needle)
                    && !point.group().toLowerCase(java.util.Locale.ROOT).contains(needle)) continue;
            list.add(point);
        }
        // Sorts by squared distance from the player to the centre of each point's block; with no
        // player the list keeps the order of all().
        if (byDistance) {
            var player = net.minecraft.client.Minecraft.getInstance().player;
            if (player != null) {
                list.sort(java.util.Comparator.comparingDouble(
                        p -> p.pos().distToCenterSqr(player.position())));
            }
        }
        return list;
    }

    private int rowsThatFit() {
        // The rows that fit between TOP and the bottom bar area, at least 1. Example: height 240
        // gives (240 - 78 - 40 - 16) / 14 = 106 / 14 = 7 rows.
        return Math.max(1, (this.height - TOP - 40 - 16) / ROW_HEIGHT);
    }

    private int rowLeft() {
        return this.width / 2 - ROW_WIDTH / 2;
    }

    @Override
    protected void init() {
        // init runs again on every rebuildWidgets, so a drag in progress is dropped and both menus
        // come back closed.
        dragging = null;
        // Tabs are at most 70 wide and centred with 6-pixel gaps. Example: width 320 gives
        // tabWidth min(70, 72) = 70 and left = 160 - 140 - 9 = 11, so the tabs span 11 to 309.
        int tabWidth = Math.min(70, (this.width - 30) / TAB_KEYS.length);
        int left = this.width / 2 - tabWidth * TAB_KEYS.length / 2 - 3 * (TAB_KEYS.length - 1);
        for (int i = 0; i < TAB_KEYS.length; i++) {
            int index = i;
            Button button = Button.builder(
                    Component.translatable("screen.mgcollection.waypoints.tab." + TAB_KEYS[i]),
                    b -> { tab = index; scroll = 0; closeMenu(); this.rebuildWidgets(); })
                    .bounds(left + i * (tabWidth + 6), 28, tabWidth, 20)
                    .build();
            // The current tab's button is disabled to mark it as selected.
            button.active = tab != i;
            this.addRenderableWidget(button);
        }

        // Rows may have shrunk since the last build through a delete, fold or tab change, so
        // scroll is pulled back into 0..rows - fit. Example: 20 rows with 7 fitting allows 0 to
        // 13.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, rows().size() - rowsThatFit())));

        // Four controls split the width evenly — Add here, Share here, Group, Done —
        // so the buttons stay the same size and grow together.
        int slots = 4;
        // Example: width 320 gives barWidth (320 - 30) / 4 = 72 and span 4 * 72 + 18 = 306, so the
        // bar starts at 160 - 153 = 7.
        int barWidth = Math.min(168, (this.width - 6 * (slots + 1)) / slots);
        int span = barWidth * slots + 6 * (slots - 1);
        int barLeft = this.width / 2 - span / 2;
        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.mgcollection.waypoints.here"),
                        b -> addHere())
                .bounds(barLeft, this.height - 28, barWidth, 20)
                .tooltip(Tooltip.create(Component.translatable(
                        "screen.mgcollection.waypoints.here.desc")))
                .build());
        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.mgcollection.waypoints.share_here"),
                        b -> shareHere())
                .bounds(barLeft + (barWidth + 6), this.height - 28, barWidth, 20)
                .tooltip(Tooltip.create(Component.translatable(
                        "screen.mgcollection.waypoints.share_here.desc")))
                .build());
        this.addRenderableWidget(Button.builder(
                Component.translatable("screen.mgcollection.waypoints.group.add"),
                        b -> minecraft.setScreenAndShow(new GroupNameScreen(this, "")))
                .bounds(barLeft + (barWidth + 6) * 2, this.height - 28, barWidth, 20)
                .build());
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(barLeft + (barWidth + 6) * 3, this.height - 28, barWidth, 20)
                .build());

        // Search and order, above the rows.
        search = new EditBox(this.font, this.width / 2 - 130, SEARCH_TOP, 186, 18,
                Component.translatable("screen.mgcollection.waypoints.search"));
        // Refills the box from the static filter so the search persists across rebuilds and
        // reopenings.
        search.setValue(filter);
        search.setHint(Component.translatable("screen.mgcollection.waypoints.search"));
        // Only the filter and the scroll change here; rows() is recomputed on every draw, so no
        // rebuild is needed.
        search.setResponder(value -> {
            filter = value;
            scroll = 0;
        });
        this.addRenderableWidget(search);
        // The label names the current order; toggling rebuilds so the label updates.
        this.addRenderableWidget(Button.builder(Component.translatable(byDistance
                        ? "screen.mgcollection.waypoints.sort.near"
                        : "screen.mgcollection.waypoints.sort.order"),
                        b -> { byDistance = !byDistance; this.rebuildWidgets(); })
                .bounds(this.width / 2 + 130 - 70, SEARCH_TOP, 70, 18)
                .build());

        // The menu buttons are built last, hidden, and kept as fields so the open methods can
        // position them.
        buildMenu();
        buildGroupMenu();
    }

    /** Make a waypoint from the current state and open it for editing. */
    private void addHere() {
        // When create returns null, no edit screen opens and the list stays as it is.
        Waypoints.Point made = QuickWaypoint.create(
                Component.translatable("screen.mgcollection.waypoints.new").getString());
        if (made != null) {
            minecraft.setScreenAndShow(new WaypointEditScreen(this, made));
        }
    }

    private void buildGroupMenu() {
        // Shares every point of the group, then leaves this screen for the parent.
        groupShare = menuButton("screen.mgcollection.waypoints.group.share", b -> {
            if (groupMenuFor != null) {
                ClientShareLinks.sendGroup(groupMenuFor,
                        ClientMap.waypoints().inGroup(groupMenuFor));
                closeGroupMenu();
                this.onClose();
            }
        });
        groupRename = menuButton("screen.mgcollection.waypoints.group.rename", b -> {
            if (groupMenuFor != null) {
                minecraft.setScreenAndShow(new GroupNameScreen(this, groupMenuFor));
            }
        });
        // Hiding only changes the stored flag; rows read isHidden when they are drawn, so no
        // rebuild is needed.
        groupHide = menuButton("screen.mgcollection.waypoints.group.hide", b -> {
            if (groupMenuFor != null) {
                Waypoints waypoints = ClientMap.waypoints();
                waypoints.setHidden(groupMenuFor, !waypoints.isHidden(groupMenuFor));
                waypoints.save();
                closeGroupMenu();
            }
        });
        // Rebuilding re-clamps scroll and redraws the rows after the group is gone.
        groupDelete = menuButton("screen.mgcollection.waypoints.group.delete", b -> {
            if (groupMenuFor != null) {
                ClientMap.waypoints().removeGroup(groupMenuFor);
                ClientMap.waypoints().save();
                closeGroupMenu();
                this.rebuildWidgets();
            }
        });
        // Like deleting a single point, the first click asks; the second empties it.
        groupDeleteAll = menuButton("screen.mgcollection.waypoints.group.delete_all", b -> {
            if (groupMenuFor == null) return;
            if (!groupDeleteArmed) {
                groupDeleteArmed = true;
                // The armed label shows how many points the second click will delete.
                b.setMessage(Component.translatable(
                        "screen.mgcollection.waypoints.group.delete_all.sure",
                        ClientMap.waypoints().inGroup(groupMenuFor).size()));
                return;
            }
            ClientMap.waypoints().removeGroupWithPoints(groupMenuFor);
            ClientMap.waypoints().save();
            closeGroupMenu();
            this.rebuildWidgets();
        });
        // Starts with a count of 0 because no group is chosen yet; openGroupMenu sets the real
        // count.
        groupDeleteAll.setMessage(Component.translatable(
                "screen.mgcollection.waypoints.group.delete_all", 0));
        closeGroupMenu();
    }

    private void buildMenu() {
        // The edit screen gets this screen as its parent.
        menuEdit = menuButton("screen.mgcollection.waypoints.edit", b -> {
            if (menuFor != null) {
                minecraft.setScreenAndShow(new WaypointEditScreen(this, menuFor));
            }
        });
        menuShare = menuButton("screen.mgcollection.map.menu.share", b -> {
            if (menuFor != null) share(menuFor);
        });
        menuDelete = menuButton("screen.mgcollection.waypoints.delete", b -> {
            if (menuFor == null) return;
            // Only a second click on the same open menu removes the point; the first one just
            // relabels the button.
            if (deleteArmed) {
                ClientMap.waypoints().remove(menuFor);
                ClientMap.waypoints().save();
                closeMenu();
                this.rebuildWidgets();
            } else {
                deleteArmed = true;
                b.setMessage(Component.translatable("screen.mgcollection.waypoints.delete.sure"));
            }
        });
        closeMenu();
    }

    private static final int MENU_WIDTH = 104;

    /**
     * Each button starts at 0,0 and is registered with the screen so it renders and is drawn over
     * the list; place moves and shows it, and the close methods hide it.
     */
    private Button menuButton(String key, Button.OnPress press) {
        Button button = Button.builder(Component.translatable(key), press)
                .bounds(0, 0, MENU_WIDTH, 18).build();
        this.addRenderableWidget(button);
        return button;
    }

    private void openMenu(Waypoints.Point point, double x, double y) {
        menuFor = point;
        // Resets the confirm state and label each time, so an armed delete from an earlier opening
        // does not carry over.
        deleteArmed = false;
        if (menuDelete != null) {
            menuDelete.setMessage(Component.translatable("screen.mgcollection.waypoints.delete"));
        }
        // The menu opens at the cursor but is pushed left so its 104-pixel width plus a 2-pixel
        // margin stays on screen.
        int left = (int) Math.min(x, this.width - MENU_WIDTH - 2);
        int bottom = this.height - 28 - 6;
        // Three 18-pixel buttons at 19-pixel steps must end above the bottom bar. Example: height
        // 240 gives bottom 206 and top at most 149, so a click at y 200 opens the buttons at 149,
        // 168 and 187.
        int top = (int) Math.min(y, bottom - 18 * 3 - 3);
        place(menuEdit, left, top);
        place(menuShare, left, top + 19);
        place(menuDelete, left, top + 38);
    }

    /**
     * The buttons are null until init has built them.
     */
    private void place(@Nullable Button button, int x, int y) {
        if (button != null) {
            button.setPosition(x, y);
            button.visible = true;
            button.active = true;
        }
    }

    private void openGroupMenu(String group, double x, double y) {
        // The ungrouped header has no group menu.
        if (group.isEmpty()) return;
        // Only one popup is open at a time.
        closeMenu();
        groupMenuFor = group;
        int left = (int) Math.min(x, this.width - MENU_WIDTH - 2);
        int bottom = this.height - 28 - 6;
        // Five buttons (share / rename / hide / delete group / delete points).
        int top = (int) Math.min(y, bottom - 95);
        place(groupShare, left, top);
        place(groupRename, left, top + 19);
        place(groupHide, left, top + 38);
        place(groupDelete, left, top + 57);
        place(groupDeleteAll, left, top + 76);
        groupDeleteArmed = false;
        if (groupDeleteAll != null) {
            groupDeleteAll.setMessage(Component.translatable(
                    "screen.mgcollection.waypoints.group.delete_all",
                    ClientMap.waypoints().inGroup(group).size()));
        }
        // The hide button's label follows the group's current state, offering show for a hidden
        // group.
        if (groupHide != null) {
            groupHide.setMessage(Component.translatable(
                    ClientMap.waypoints().isHidden(group)
                            ? "screen.mgcollection.waypoints.group.show"
                            : "screen.mgcollection.waypoints.group.hide"));
        }
    }

    private void closeGroupMenu() {
        groupMenuFor = null;
        // The buttons stay registered and are reused by the next openGroupMenu.
        for (Button button : new Button[] {groupShare, groupRename, groupHide, groupDelete, groupDeleteAll}) {
            if (button != null) button.visible = false;
        }
    }

    private void closeMenu() {
        menuFor = null;
        deleteArmed = false;
        // Hidden and deactivated until openMenu places them again.
        for (Button button : new Button[] {menuEdit, menuShare, menuDelete}) {
            if (button != null) { button.visible = false; button.active = false; }
        }
    }

    private void share(Waypoints.Point point) {
        // Sends a link with the point's dimension, position and name, then returns to the parent
        // screen.
        ClientShareLinks.send(point.dimension(), point.pos(), point.name());
        closeMenu();
        this.onClose();
    }

    /** Share a link to the player's current position and close the screen. */
    private void shareHere() {
        var player = net.minecraft.client.Minecraft.getInstance().player;
        var level = net.minecraft.client.Minecraft.getInstance().level;
        if (player != null && level != null) {
            // Sends no name, only the current dimension and the player's block position; the
            // screen closes even when no player or level exists.
            ClientShareLinks.send(level.dimension().identifier(), player.blockPosition(), null);
        }
        this.onClose();
    }

    /** Whether there is a player and waypoint warps are allowed. */
    private static boolean mayWarp() {
        var player = net.minecraft.client.Minecraft.getInstance().player;
        // Both the player check and ClientWarp.allowed() must pass before a click warps.
        return player != null
                && ClientWarp.allowed();
    }

    /** Send the player to a waypoint and close the screen. */
    static void warpTo(Waypoints.Point point) {
        // The default warp uses exact set to true.
        warpTo(point, true);
    }

    static void warpTo(Waypoints.Point point, boolean exact) {
        // Asks the server to warp by sending a WarpPayload, then closes all screens instead of
        // returning to the parent.
        net.neoforged.neoforge.client.network.ClientPacketDistributor.sendToServer(
                new com.obbelor.mgcollection.network.WarpPayload(
                        point.dimension(), point.pos(), exact));
        net.minecraft.client.Minecraft.getInstance().setScreenAndShow(null);
    }

    private int rowAt(double mouseY) {
        // Converts a y into a page row, with -1 past the page's last fitting row. Example: y 100
        // gives (100 - 78) / 14 = 1.
        int row = (int) ((mouseY - TOP) / ROW_HEIGHT);
        return (row < 0 || row >= rowsThatFit()) ? -1 : row;
    }

    /** The page row a drop lands on: above the list counts as row 0, below the last visible row as
     *  the end of the page. */
    private int dropRow(double mouseY) {
        // The upper bound is fit, one past the last row index, so it can mean "after the page".
        // Example: with 7 rows fitting, y 300 gives 222 / 14 = 15, clamped to 7.
        return Math.clamp((int) ((mouseY - TOP) / ROW_HEIGHT), 0, rowsThatFit());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // While a menu is open, a click either hits one of its visible buttons or closes the menu
        // and is consumed, so it never also selects the row underneath.
        if (groupMenuFor != null) {
            for (Button button : new Button[] {groupShare, groupRename, groupHide, groupDelete, groupDeleteAll}) {
                if (button != null && button.visible && button.mouseClicked(event, doubleClick)) return true;
            }
            closeGroupMenu();
            return true;
        }
        if (menuFor != null) {
            for (Button button : new Button[] {menuEdit, menuShare, menuDelete}) {
                if (button != null && button.visible && button.mouseClicked(event, doubleClick)) return true;
            }
            closeMenu();
            return true;
        }
        // The tabs, bar buttons, search box and sort button get the click before the list rows.
        if (super.mouseClicked(event, doubleClick)) return true;

        int x = rowLeft();
        // Clicks outside the centred list column are left unhandled.
        if (event.x() < x || event.x() > x + ROW_WIDTH) return false;
        int row = rowAt(event.y());
        List<Row> rows = rows();
        // Row index past the end of the list, for example below the last row on a short list.
        if (row < 0 || scroll + row >= rows.size()) return false;
        Row at = rows.get(scroll + row);

        if (at instanceof Row.Header header) {
            // On the ungrouped header this still consumes the click, but openGroupMenu does
            // nothing.
            if (event.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                openGroupMenu(header.group(), event.x(), event.y());
                return true;
            }
            // A press may become a drag (reordering the group itself); a click folds it.
            draggingGroup = header.group().isEmpty() ? null : header.group();
            dragging = null;
            dragY = (int) event.y();
            dragFrom = (int) event.y();
            dragMoved = false;
            // remove returns true when the group was folded, which unfolds it; otherwise it is
            // added and folds.
            if (draggingGroup == null && !FOLDED.remove(header.group())) {
                FOLDED.add(header.group());
            }
            return true;
        }
        Waypoints.Point point = ((Row.Item) at).point();
        if (event.button() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            openMenu(point, event.x(), event.y());
            return true;
        }
        // Pressing grabs the waypoint; a click (no drag) warps to it, a drag moves it.
        // The list can't be reordered while sorted by distance, so there a drag moves nothing.
        dragging = point;
        dragY = (int) event.y();
        dragFrom = (int) event.y();
        dragMoved = false;
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        // With nothing grabbed, the drag goes to the default handling, for example the search box.
        if (dragging == null && draggingGroup == null) {
            return super.mouseDragged(event, dx, dy);
        }
        dragY = (int) event.y();
        // Once set, dragMoved stays true until the next press. Example: a press at y 100 counts as
        // moved from y 105 or 95, but not at 104.
        if (Math.abs(dragY - dragFrom) > 4) dragMoved = true;
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Dropping a group moves it as a whole, before the next group header at or
        // below where it landed; without a real drag, it toggles instead.
        if (draggingGroup != null) {
            String moved = draggingGroup;
            draggingGroup = null;
            // Released without a real drag, the press was a click, so the named group's fold state
            // toggles.
            if (!dragMoved) {
                if (!FOLDED.remove(moved)) FOLDED.add(moved);
                return true;
            }
            int dropRow = dropRow(event.y());
            List<Row> shown = rows();
            String before = null;
            // Scanning starts at the drop row and stops at the first named header that is not the
            // moved group, so the group lands just before it; if none follows, before stays null
            // and the group goes after all the others. A drop above the list counts as row 0 of
            // the current scroll; one below the last visible row counts as the end of the page.
            for (int i = scroll + dropRow; i < shown.size(); i++) {
                // Example: rows header A, a1, header B, b1, header C at indices 0 to 4; dropping A
                // at row 3 with scroll 0 scans b1 then finds C, so A moves between B and C.
                if (shown.get(i) instanceof Row.Header header
                        && !header.group().isEmpty() && !header.group().equals(moved)) {
                    before = header.group();
                    break;
                }
            }
            // before is null when no later named header was found, which moves the group after all
            // the others.
            ClientMap.waypoints().moveGroup(moved, before);
            ClientMap.waypoints().save();
            this.rebuildWidgets();
            return true;
        }
        if (dragging == null) {
            // Either way a release with nothing grabbed goes to the default handling.
            if (byDistance && !dragMoved && dragFrom == (int) event.y()) {
                return super.mouseReleased(event);
            }
            return super.mouseReleased(event);
        }
        Waypoints.Point moved = dragging;
        dragging = null;
        if (!dragMoved) {
            // A plain click warps only when mayWarp allows; otherwise the release does nothing.
            if (mayWarp()) warpTo(moved);
            return true;
        }
        // While sorted by distance the shown order is not list order, so a drag changes nothing.
        if (byDistance) return true;
        // Work out where it was dropped: the group whose header is above, and what
        // waypoint it should land before within that group.
        int dropRow = dropRow(event.y());
        List<Row> shown = rows();
        // Clamped to 0..rows, so a drop below the last row points one past the end and leaves
        // before null, which puts the point last in its group; one below the page counts as the
        // end of the page.
        int dropAt = Math.max(0, Math.min(scroll + dropRow, shown.size()));
        String group = "";
        // Scans upward from the drop row, starting at the last row when the drop is past the end,
        // to the nearest header; with no header above (no named groups exist) the group stays "".
        for (int i = Math.min(dropAt, shown.size() - 1); i >= 0; i--) {
            if (shown.get(i) instanceof Row.Header header) {
                group = header.group();
                break;
            }
        }
        Waypoints.Point before = null;
        // Picks the first point of that group at or below the drop row, skipping the moved point
        // itself. Example: header G, p, q, r at rows 0 to 3; dropping r on row 2 gives before q,
        // so r lands between p and q, and dropping on the header row puts it first in G.
        for (int i = dropAt; i < shown.size(); i++) {
            if (shown.get(i) instanceof Row.Item item
                    && item.point().group().equals(group)
                    && !item.point().equals(moved)) {
                before = item.point();
                break;
            }
        }
        // Changes the group and the position in one call, then saves and rebuilds so the rows and
        // scroll match.
        ClientMap.waypoints().moveInto(moved, group, before);
        ClientMap.waypoints().save();
        this.rebuildWidgets();
        return true;
    }

    /** The row slot the dragged point would be inserted at, for the indicator. */
    private int insertSlot(double mouseY, int size) {
        // Rounds rather than truncates, so the indicator snaps to the nearest row boundary.
        // Example: y 96 gives 18 / 14 = 1.29, which rounds to 1, the line under row 0.
        int slot = scroll + (int) Math.round((mouseY - TOP) / ROW_HEIGHT);
        return Math.max(0, Math.min(slot, size));
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each notch moves one row, the direction taken from the sign of scrollY, clamped to the
        // scrollable range.
        if (scrollY != 0) {
            int max = Math.max(0, rows().size() - rowsThatFit());
            scroll = Math.clamp(scroll - (int) Math.signum(scrollY), 0, max);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partial) {
        // The list is drawn before the widgets so the popup menu buttons render on top of the
        // rows.
        drawList(graphics, mouseX, mouseY);
        super.extractRenderState(graphics, mouseX, mouseY, partial);
    }

    private void drawList(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFFFFF);
        // Used only to bound the point-drag indicator below.
        List<Waypoints.Point> points = visible();
        // With no rows at all (no groups and no visible points), only the empty message is drawn;
        // empty groups still show their headers.
        if (rows().isEmpty()) {
            graphics.centeredText(this.font,
                    Component.translatable("screen.mgcollection.waypoints.empty"),
                    this.width / 2, TOP - 2, 0xFFBFBFBF);
            return;
        }
        int fit = rowsThatFit();
        int x = rowLeft();
        List<Row> rows = rows();
        // Draws at most fit rows, starting at scroll.
        for (int row = 0; row < fit && scroll + row < rows.size(); row++) {
            Row at = rows.get(scroll + row);
            int y = TOP + row * ROW_HEIGHT;
            // The bottom 2 pixels of each row are a gap and do not count as hovered.
            boolean hovered = mouseX >= x && mouseX < x + ROW_WIDTH
                    && mouseY >= y && mouseY < y + ROW_HEIGHT - 2;
            if (at instanceof Row.Header header) {
                drawHeader(graphics, header, x, y,
                        hovered || header.group().equals(draggingGroup));
            } else {
                Waypoints.Point point = ((Row.Item) at).point();
                boolean held = point.equals(dragging);
                boolean hidden = ClientMap.waypoints().isHidden(point.group());
                // Gray for a point in a hidden group wins over the dimmer colour of the point
                // being held.
                drawRow(graphics, point, x, y,
                        hidden ? 0xFF7A7A7A : held ? 0xFFBFBFBF : 0xFFFFFFFF, hovered);
            }
        }
        // Where a dragged group or point would land.
        if (draggingGroup != null) {
            // The slot is made relative to the page and clamped to 0..fit; the 2-pixel line sits
            // on the boundary above that row.
            int slot = insertSlot(dragY, rows().size()) - scroll;
            int lineY = TOP + Math.max(0, Math.min(slot, fit)) * ROW_HEIGHT - 1;
            graphics.fill(x, lineY, x + ROW_WIDTH, lineY + 2, 0xFF8FD8FF);
            // A label with the group's name follows the cursor while dragging.
            graphics.text(this.font, Component.literal("▼ " + draggingGroup),
                    x + 16, dragY - 4, 0xFFFFFFFF, true);
        }
        // No indicator while sorted by distance, since a drop there moves nothing.
        if (dragging != null && !byDistance) {
            int slot = insertSlot(dragY, points.size()) - scroll;
            int lineY = TOP + Math.max(0, Math.min(slot, fit)) * ROW_HEIGHT - 1;
            graphics.fill(x, lineY, x + ROW_WIDTH, lineY + 2, 0xFFFFFFFF);
            graphics.text(this.font, Component.literal(dragging.name()),
                    x + 16, dragY - 4, 0xFFFFFFFF, true);
        }
        // When the list overflows, shows the first and last row numbers of the page and the total.
        // Example: scroll 3, 7 fitting, 20 rows shows 4, 10 and 20.
        if (rows().size() > fit) {
            graphics.centeredText(this.font,
                    Component.translatable("screen.mgcollection.waypoints.more",
                            scroll + 1, Math.min(scroll + fit, rows().size()), rows().size()),
                    this.width / 2, this.height - 28 - 12, 0xFFBFBFBF);
        } else {
            graphics.centeredText(this.font,
                    Component.translatable("screen.mgcollection.waypoints.hint"),
                    this.width / 2, this.height - 28 - 12, 0xFFBFBFBF);
        }
    }

    /**
     * A dark translucent background that deepens on hover, a 7-pixel colour swatch, the name, and
     * the coordinates right-aligned 6 pixels from the edge.
     */
    private void drawRow(GuiGraphicsExtractor graphics, Waypoints.Point point,
                         int x, int y, int textColor, boolean hovered) {
        graphics.fill(x, y, x + ROW_WIDTH, y + ROW_HEIGHT - 1,
                hovered ? 0x90000000 : 0x66000000);
        // ORing in 0xFF000000 makes the swatch fully opaque whatever alpha bits the stored colour
        // has.
        graphics.fill(x + 4, y + 4, x + 11, y + 11, 0xFF000000 | point.color());
        graphics.text(this.font, Component.literal(point.name()), x + NAME_LEFT, y + 3, textColor, false);

        Component where = Component.literal(
                point.pos().getX() + ", " + point.pos().getY() + ", " + point.pos().getZ());
        graphics.text(this.font, where, x + ROW_WIDTH - this.font.width(where) - 6, y + 3,
                0xFFBFBFBF, false);
    }

    // Where a row's name starts, after its colour swatch.
    private static final int NAME_LEFT = 15;

    /**
     * Blue background for a shown group and gray for a hidden one, each lighter on hover, with an
     * arrow for the fold state and the count right-aligned.
     */
    private void drawHeader(GuiGraphicsExtractor graphics, Row.Header header,
                            int x, int y, boolean hovered) {
        boolean hidden = ClientMap.waypoints().isHidden(header.group());
        graphics.fill(x, y, x + ROW_WIDTH, y + ROW_HEIGHT - 1,
                hidden ? (hovered ? 0xFF3A3A42 : 0xFF2A2A30)
                        : (hovered ? 0xFF2B4A7A : 0xFF1E3557));
        // The "" header of the ungrouped points shows a translated label instead of an empty name.
        String name = header.group().isEmpty()
                ? Component.translatable("screen.mgcollection.waypoints.ungrouped").getString()
                : header.group();
        graphics.text(this.font,
                Component.literal((header.folded() ? "▶ " : "▼ ") + name),
                x + 5, y + 3, hidden ? 0xFF7A7A7A : 0xFFFFFFFF, false);
        // A hidden group's count is prefixed with the translated hidden marker.
        Component count = Component.literal(hidden
                ? Component.translatable("screen.mgcollection.waypoints.group.hidden").getString()
                        + " " + header.count()
                : String.valueOf(header.count()));
        graphics.text(this.font, count, x + ROW_WIDTH - this.font.width(count) - 6, y + 3,
                hidden ? 0xFF7A7A7A : 0xFFBFD4F2, false);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The WAYPOINT_LIST key binding closes the screen; it is checked before the default key
        // handling.
        if (ClientKeys.pressed(ClientKeys.WAYPOINT_LIST, event)) {
            this.onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        // Returns to the parent screen, or to no screen when the parent is null.
        minecraft.setScreenAndShow(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the list is open.
        return false;
    }
}

package com.obbelor.mgcollection.map;

import com.obbelor.mgcollection.MGErrors;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * Waypoints file: tab-separated point lines, preceded by one descriptor line per group.
 *
 * Before each save the old file is copied to {@code backup/<name>-prev.txt} and to one dated
 * file per day, keeping seven dated files.
 */
public final class Waypoints {
    private final Path file;

    /**
     * The group is empty for an ungrouped point.
     */
    public record Point(String name, Identifier dimension, BlockPos pos, int color, String group) {
        public Point(String name, Identifier dimension, BlockPos pos, int color) {
            this(name, dimension, pos, color, "");
        }

        public Point {
            // Keep the row separators out of stored text.
            name = name.replaceAll("[\t\r\n]", " ");
            // The color is normalised on every construction, including when it is read back from
            // the file.
            color = rgb(color);
        }

        /** Maps 0..15 Xaero color indices to RGB; any other value keeps its low 24 bits. */
        private static int rgb(int color) {
            // Values 0..15 are taken as legacy indices, so an RGB color at or below 0x00000F
            // becomes a palette color.
            if (color < 0 || color > 15) {
                // Dropping the top byte maps alpha-carrying values such as 0xFF00FF00 to 0x00FF00.
                return color & 0xFFFFFF;
            }
            // Xaero's 16 legacy colors, in its index order.
            int[] legacy = {
                0xFF5555, 0xFFAA00, 0xFFFF55, 0x55FF55,
                0x55FFFF, 0x5555FF, 0xFF55FF, 0xFFFFFF,
                0xAA0000, 0xAA5500, 0xAAAA00, 0x00AA00,
                0x00AAAA, 0x0000AA, 0xAA00AA, 0xAAAAAA
            };
            return legacy[color];
        }
    }

    private final List<Point> points = new ArrayList<>();

    public Waypoints(Path file) {
        this.file = file;
    }

    public List<Point> all() {
        return List.copyOf(points);
    }

    /** Exact same spot is one point; the name is a label, not part of identity. */
    public boolean add(Point point) {
        for (Point existing : points) {
            // Two points at one position in different dimensions are distinct; a second point at
            // the same spot is refused even with another name.
            if (existing.pos().equals(point.pos()) && existing.dimension().equals(point.dimension())) {
                return false;
            }
        }
        points.add(point);
        return true;
    }

    public void remove(Point point) {
        // Removes by record equality, so every field must match, including color and group.
        points.remove(point);
    }

    /** Moves a point before {@code before}, or to the end when it is null. */
    public void move(Point moved, @Nullable Point before) {
        // Moving a point before itself would remove it and then not find its anchor, so it is left
        // alone.
        if (moved.equals(before)) {
            return;
        }
        points.remove(moved);
        // A missing before point also sends the moved point to the end.
        int at = before == null ? -1 : points.indexOf(before);
        points.add(at < 0 ? points.size() : at, moved);
    }

    /**
     * Moves a point into a group and places it before {@code before}. The point takes the
     * group's color unless the group has none.
     */
    public void moveInto(Point point, String group, @Nullable Point before) {
        int at = points.indexOf(point);
        if (at < 0) {
            return;
        }
        int color = info(group).color();
        Point updated = new Point(point.name(), point.dimension(), point.pos(),
                color == 0 ? point.color() : color, group);
        points.set(at, updated);
        move(updated, before);
    }

    /** Replaces a point in place, or adds the new one when the old one is gone. */
    public void replace(Point old, Point updated) {
        int index = points.indexOf(old);
        if (index < 0) {
            // add still refuses a new point whose spot is already taken.
            add(updated);
            return;
        }
        points.set(index, updated);
    }

    public void load() {
        // Points are cleared even when the file is missing, while groups and their settings are
        // kept in that case.
        points.clear();
        if (!Files.exists(file)) {
            return;
        }
        try {
            groups.clear();
            info.clear();
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                if (line.startsWith("#G\t")) { // group descriptor
                    String[] parts = line.split("\t");
                    if (parts.length >= 4) {
                        groups.add(parts[1]);
                        try {
                            info.put(parts[1], new GroupInfo(Integer.parseInt(parts[2]),
                                    parts[3].equals("1")));
                        } catch (NumberFormatException ignored) {
                            // A non-numeric group color leaves the group without settings, as a
                            // bad point line is skipped; the rest of the file still loads.
                        }
                    }
                    continue;
                }
                Point point = parse(line);
                if (point != null) {
                    points.add(point);
                }
            }
        } catch (IOException error) {
            MGErrors.record("Waypoints.load", error);
        }
    }

    /** Group names: the declared groups in order, then any others used by points. */
    public List<String> groupNames() {
        // Declared groups come first in their stored order, then undeclared groups in the order
        // their points appear.
        List<String> names = new ArrayList<>(groups);
        for (Point point : points) {
            if (!point.group().isEmpty() && !names.contains(point.group())) {
                names.add(point.group());
            }
        }
        return names;
    }

    /** Moves a group before {@code before}, or to the end when it is null. */
    public void moveGroup(String name, @Nullable String before) {
        List<String> names = groupNames();
        names.remove(name);
        // A missing before group also sends the group to the end.
        int at = before == null ? names.size() : names.indexOf(before);
        names.add(at < 0 ? names.size() : at, name);
        groups.clear();
        // Every group used by a point becomes declared after a move.
        groups.addAll(names);
    }

    /** Points in one group, in file order. */
    public List<Point> inGroup(String group) {
        List<Point> found = new ArrayList<>();
        for (Point point : points) {
            if (point.group().equals(group)) {
                found.add(point);
            }
        }
        return found;
    }

    // Declared group names, in display order.
    private final List<String> groups = new ArrayList<>();

    /** Group color (0 = points keep their own color) and hidden state. */
    public record GroupInfo(int color, boolean hidden) {
        static final GroupInfo NONE = new GroupInfo(0, false);
    }

    private final Map<String, GroupInfo> info = new HashMap<>();

    public GroupInfo info(String group) {
        return info.getOrDefault(group, GroupInfo.NONE);
    }

    public void setGroupColor(String group, int color) {
        // Keeps the hidden flag; only the color changes.
        info.put(group, new GroupInfo(color, info(group).hidden()));
    }

    public void setHidden(String group, boolean hidden) {
        info.put(group, new GroupInfo(info(group).color(), hidden));
    }

    public boolean isHidden(String group) {
        return info(group).hidden();
    }

    public void addGroup(String name) {
        if (!name.isEmpty() && !groups.contains(name)) {
            groups.add(name);
        }
    }

    /** Removing a group keeps its points, moved to ungrouped. */
    public void removeGroup(String name) {
        // The group's color and hidden state are kept in info and apply again if a group of that
        // name returns.
        groups.remove(name);
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (point.group().equals(name)) {
                points.set(i, new Point(point.name(), point.dimension(), point.pos(),
                        point.color(), ""));
            }
        }
    }

    /** Deletes a group and its points. */
    public void removeGroupWithPoints(String name) {
        groups.remove(name);
        info.remove(name);
        points.removeIf(point -> point.group().equals(name));
    }

    public void renameGroup(String from, String to) {
        if (to.isEmpty() || from.equals(to)) {
            return;
        }
        // Keep its slot: remove+add would move it to the end.
        List<String> names = groupNames();
        int at = names.indexOf(from);
        if (at < 0) {
            return;
        }
        names.set(at, to);
        groups.clear();
        groups.addAll(names);
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            if (point.group().equals(from)) {
                points.set(i, new Point(point.name(), point.dimension(), point.pos(),
                        point.color(), to));
            }
        }
        GroupInfo had = info(from);
        info.remove(from);
        // NONE is only stored as a default, so a group with no saved settings is not given an
        // entry.
        if (had != GroupInfo.NONE) {
            info.put(to, had);
        }
    }

    /** Moves a point into a group; the point takes the group's color unless the group has none. */
    public void moveToGroup(Point point, String group) {
        int at = points.indexOf(point);
        if (at < 0) {
            return;
        }
        int color = info(group).color();
        points.set(at, new Point(point.name(), point.dimension(), point.pos(),
                color == 0 ? point.color() : color, group));
    }

    public void save() {
        try {
            Files.createDirectories(file.getParent());
            List<String> lines = new ArrayList<>();
            // Group lines go first so load sees them before any point that uses them.
            for (String group : groupNames()) {
                GroupInfo groupInfo = info(group);
                lines.add(String.join("\t", "#G", group, String.valueOf(groupInfo.color()),
                        groupInfo.hidden() ? "1" : "0"));
            }
            for (Point point : points) {
                lines.add(String.join("\t", point.name(), point.dimension().toString(),
                        String.valueOf(point.pos().getX()), String.valueOf(point.pos().getY()),
                        String.valueOf(point.pos().getZ()), String.valueOf(point.color()),
                        point.group()));
            }
            // Taken before the temp file is written, so the backup always holds the contents from
            // before this save.
            backup();
            // Write fully before replacing, so a crash cannot truncate the real file.
            Path temp = file.resolveSibling(file.getFileName() + ".new");
            Files.write(temp, lines, StandardCharsets.UTF_8);
            // Replacing by move leaves either the old or the new file whole.
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException error) {
            MGErrors.record("Waypoints.save", error);
        }
    }

    /** Number of dated backup files kept. */
    private static final int KEEP_DAYS = 7;

    /** Copies the current file into the backup folder before it is overwritten. */
    private void backup() {
        try {
            if (!Files.exists(file)) {
                return;
            }
            Path folder = file.getParent().resolve("backup");
            Files.createDirectories(folder);
            // With a name like waypoints.txt, the base is "waypoints".
            String base = file.getFileName().toString().replace(".txt", "");
            Files.copy(file, folder.resolve(base + "-prev.txt"), StandardCopyOption.REPLACE_EXISTING);
            // At most one daily file per day, so normal editing cannot fill the folder.
            Path daily = folder.resolve(base + "-" + LocalDate.now() + ".txt");
            if (!Files.exists(daily)) {
                Files.copy(file, daily);
            }
            List<Path> dated = new ArrayList<>();
            try (Stream<Path> found = Files.list(folder)) {
                // Matches only files whose date starts with 2, so the -prev copy is never counted
                // or deleted.
                found.filter(path -> path.getFileName().toString().startsWith(base + "-2"))
                        .sorted()
                        .forEach(dated::add);
            }
            // The oldest dated files go first, leaving KEEP_DAYS of them.
            for (int i = 0; i < dated.size() - KEEP_DAYS; i++) {
                Files.deleteIfExists(dated.get(i));
            }
        } catch (Exception error) {
            MGErrors.record("Waypoints.backup", error);
        }
    }

    private static @Nullable Point parse(String line) {
        String[] parts = line.split("\t");
        // A line with fewer than six fields, such as a descriptor with missing parts, is skipped.
        if (parts.length < 6) {
            return null;
        }
        try {
            Identifier dimension = Identifier.tryParse(parts[1]);
            if (dimension == null) {
                return null;
            }
            return new Point(parts[0], dimension, new BlockPos(
                    Integer.parseInt(parts[2]),
                    Integer.parseInt(parts[3]),
                    Integer.parseInt(parts[4])),
                    Integer.parseInt(parts[5]), parts.length > 6 ? parts[6] : "");
        } catch (NumberFormatException ignored) {
            return null;
        }
    }
}

package com.obbelor.mgcollection.map;

import com.obbelor.mgcollection.MGErrors;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * Reads existing Xaero waypoints as a one-time import (they are never written back to).
 *
 * Every {@code *.txt} up to four levels below each root is read. A path part {@code dim%1} or
 * {@code DIM1} marks the End, {@code dim%-1} or {@code DIM-1} the Nether. Line format:
 * {@code waypoint:name:init:x:y:z:color:...}.
 */
public final class XaeroImport {
    private XaeroImport() {}

    private static final String[] ROOTS = {"xaero/minimap", "XaeroWaypoints"};

    public static List<Waypoints.Point> read(Path gameDir) {
        List<Waypoints.Point> found = new ArrayList<>();
        for (String root : ROOTS) {
            Path dir = gameDir.resolve(root);
            if (!Files.isDirectory(dir)) {
                continue;
            }
            // Depth 4 reaches files at most four directory levels below each root.
            try (Stream<Path> files = Files.walk(dir, 4)) {
                files.filter(path -> path.getFileName().toString().endsWith(".txt"))
                        .forEach(path -> readFile(path, found));
            } catch (IOException | UncheckedIOException error) {
                // A folder that can't be read ends this root's walk; what was read so far is kept.
                MGErrors.record("XaeroImport.read", error);
            }
        }
        return found;
    }

    private static void readFile(Path path, List<Waypoints.Point> out) {
        // The dimension comes from the path only, so every point in one file shares it.
        Identifier dimension = dimensionOf(path);
        try {
            for (String line : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                Waypoints.Point point = parse(line, dimension);
                if (point != null) {
                    out.add(point);
                }
            }
        } catch (IOException | RuntimeException error) {
            // One unreadable file must not stop the rest of the import.
            MGErrors.record("XaeroImport.readFile", error);
        }
    }

    private static Waypoints.@Nullable Point parse(String line, Identifier dimension) {
        if (!line.startsWith("waypoint:")) {
            return null; // not a waypoint line
        }
        // The name is the second field, so a name that contains a colon shifts the numbers and the
        // line is dropped or misread.
        String[] parts = line.split(":");
        if (parts.length < 7) {
            return null;
        }
        try {
            return new Waypoints.Point(parts[1], dimension, new BlockPos(
                    Integer.parseInt(parts[3]),
                    Integer.parseInt(parts[4]),
                    Integer.parseInt(parts[5])),
                    Integer.parseInt(parts[6]));
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    private static Identifier dimensionOf(Path path) {
        for (Path part : path) {
            String name = part.toString();
            // The Nether test comes first: "dim%1" does not match "dim%-1", but checking the
            // shorter pattern first would be fragile.
            if (name.contains("dim%-1") || name.equals("DIM-1")) {
                return Level.NETHER.identifier();
            }
            if (name.contains("dim%1") || name.equals("DIM1")) {
                return Level.END.identifier();
            }
        }
        // Files with no dimension marker anywhere in their path count as the Overworld.
        return Level.OVERWORLD.identifier();
    }
}

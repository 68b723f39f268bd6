package com.obbelor.mgcollection.map;

import com.obbelor.mgcollection.MGErrors;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/**
 * Per-dimension mapping of biome {@link Identifier} to a one-byte index. Index 0
 * is "not recorded", and the ids are kept one per line in a small text file.
 */
public final class BiomeTable {
    /**
     * One byte per index with 0 reserved, so at most 255 biomes can be numbered; the 256th and
     * later all read as 0.
     */
    public static final int LIMIT = 255;

    private final Path file;
    private final Map<Identifier, Integer> toIndex = new HashMap<>();
    private final List<Identifier> byIndex = new ArrayList<>();
    private boolean dirty;

    public BiomeTable(Path file) {
        this.file = file;
        load();
    }

    /**
     * Index for a biome, assigning a new one the first time it is seen, or 0
     * once the table is full.
     */
    public int indexOf(Identifier biome) {
        Integer known = toIndex.get(biome);
        if (known != null) {
            return known;
        }
        if (byIndex.size() >= LIMIT) {
            return 0;
        }
        byIndex.add(biome);
        // Indices are 1-based: the first biome seen gets 1, so list position i holds index i + 1.
        int index = byIndex.size();
        toIndex.put(biome, index);
        // Only a newly assigned index needs writing out; lookups of known biomes leave the file
        // alone.
        dirty = true;
        return index;
    }

    /** Biome id for an index, or {@code null} when missing or out of range. */
    public @Nullable Identifier nameOf(int index) {
        // Index 0 and any index past the list, such as one read from an older tile, give null
        // rather than throwing.
        return index > 0 && index <= byIndex.size() ? byIndex.get(index - 1) : null;
    }

    private void load() {
        if (!Files.exists(file)) {
            return;
        }
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                // Unparsable lines are skipped without taking an index, so every later biome
                // shifts down by one against what stored tiles recorded.
                Identifier id = Identifier.tryParse(line.trim());
                if (id == null) {
                    continue;
                }
                byIndex.add(id);
                // A duplicate line takes a new index and the map keeps the later one, so the
                // earlier index still names the biome but is never handed out again.
                toIndex.put(id, byIndex.size());
            }
        } catch (IOException error) {
            // On a read failure the lines read so far are not kept, since readAllLines fails
            // before any are added; the table starts empty.
            MGErrors.record("BiomeTable.load", error);
        }
    }

    public void save() {
        if (!dirty) {
            return;
        }
        // Cleared before writing, so a failed write is not retried until another biome is added.
        dirty = false;
        try {
            Files.createDirectories(file.getParent());
            List<String> lines = new ArrayList<>(byIndex.size());
            for (Identifier id : byIndex) {
                lines.add(id.toString());
            }
            // Line order is the index order, so writing in list order keeps every stored index
            // meaning the same biome.
            Files.write(file, lines, StandardCharsets.UTF_8);
        } catch (IOException error) {
            MGErrors.record("BiomeTable.save", error);
        }
    }
}

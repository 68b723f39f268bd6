package com.obbelor.mgcollection.feature.sort;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-container persisted sort state: the default mode plus LOCK-TO-SLOT pins ("my pickaxe
 * stays top-right"). Vanilla contents are untouched; this lives on the block's data attachment.
 * Empty = never auto-sorted, no pins.
 */
public record SortPref(int mode, List<Integer> locked) {

    /** Mode sentinel meaning "not auto-sorted" (the panel shows OFF). */
    public static final int OFF = -1;
    /**
     * The default state: mode OFF with no pins. It matches what the codec yields when both fields
     * are absent.
     */
    public static final SortPref NONE = new SortPref(OFF, List.of());

    /**
     * Both fields are optional with defaults, so an attachment saved without "mode" or "locked"
     * still decodes to NONE's values.
     */
    public static final MapCodec<SortPref> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.INT.optionalFieldOf("mode", OFF).forGetter(SortPref::mode),
            Codec.INT.listOf().optionalFieldOf("locked", List.of()).forGetter(SortPref::locked))
            .apply(i, SortPref::new));

    public boolean auto() {
        // Any mode other than OFF turns auto-sort on, including modes an older panel never
        // offered.
        return mode != OFF;
    }

    public boolean isLocked(int slot) {
        return locked.contains(slot);
    }

    public SortPref withMode(int newMode) {
        return new SortPref(newMode, locked);
    }

    /** Toggle a slot's lock-pin. */
    public SortPref toggle(int slot) {
        List<Integer> next = new ArrayList<>(locked);
        // Removing by Integer object is needed here, since remove(int) would treat the slot as a
        // list index and drop the wrong pin or throw.
        if (!next.remove(Integer.valueOf(slot))) {
            next.add(slot);
        }
        // The result is copied to an immutable list so records sharing the locked list cannot be
        // changed through another instance.
        return new SortPref(mode, List.copyOf(next));
    }
}

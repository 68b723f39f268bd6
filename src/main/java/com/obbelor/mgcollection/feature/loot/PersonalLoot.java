package com.obbelor.mgcollection.feature.loot;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Each player's personal copy of a loot container's contents, keyed by block position and player UUID
 * and stored on the chunk.
 */
public record PersonalLoot(List<PersonalLoot.Entry> entries) {
    /**
     * Shared empty value with no entries.
     */
    public static final PersonalLoot NONE = new PersonalLoot(List.of());

    public record Entry(long pos, UUID player, List<ItemStack> items) {
        public static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.LONG.fieldOf("pos").forGetter(Entry::pos),
                UUIDUtil.CODEC.fieldOf("player").forGetter(Entry::player),
                ItemStack.OPTIONAL_CODEC.listOf().fieldOf("items").forGetter(Entry::items)
        ).apply(i, Entry::new));
    }

    public static final MapCodec<PersonalLoot> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Entry.CODEC.listOf().fieldOf("entries").forGetter(PersonalLoot::entries)
    ).apply(i, PersonalLoot::new));

    public @Nullable List<ItemStack> find(BlockPos pos, UUID player) {
        long p = pos.asLong();
        // Linear search over every entry in the chunk; a null result means this player has no
        // copy.
        for (Entry e : entries) if (e.pos() == p && e.player().equals(player)) return e.items();
        return null;
    }

    /** Replaces any existing entry for this exact (pos, player), so storing again overwrites instead of
     * accumulating duplicates. */
    public PersonalLoot with(BlockPos pos, UUID player, List<ItemStack> items) {
        long p = pos.asLong();
        // Builds a new list so the record never mutates its existing entries.
        List<Entry> next = new java.util.ArrayList<>(entries.size() + 1);
        for (Entry e : entries) {
            if (e.pos() != p || !e.player().equals(player)) next.add(e);
        }
        // The new entry goes last, after any old entry for the same key was left out.
        next.add(new Entry(p, player, items));
        return new PersonalLoot(next);
    }

    /** Drops every entry at this position, regardless of player.
     * Returns {@code this} unchanged (no new record) when nothing matched, so the caller can cheaply
     * check whether anything was removed. */
    public PersonalLoot without(BlockPos pos) {
        long p = pos.asLong();
        var next = new java.util.ArrayList<Entry>();
        for (Entry e : entries) if (e.pos() != p) next.add(e);
        // Returns this when the size is unchanged, letting the caller compare by reference.
        return next.size() == entries.size() ? this : new PersonalLoot(next);
    }
}

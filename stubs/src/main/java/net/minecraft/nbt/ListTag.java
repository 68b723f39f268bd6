// Stand-in for Minecraft's ListTag: only what mgcollection calls; the game can't be had here.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** A list of tags. */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    @Override
    public Tag get(int index) {
        return tags.get(index);
    }

    @Override
    public int size() {
        return tags.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        return tags.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        tags.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return tags.remove(index);
    }

    /** The compound at the index; empty when out of range or another kind. */
    public Optional<CompoundTag> getCompound(int index) {
        return index >= 0 && index < tags.size() && tags.get(index) instanceof CompoundTag tag
                ? Optional.of(tag) : Optional.empty();
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        tags.forEach(tag -> copy.tags.add(tag.copy()));
        return copy;
    }
}

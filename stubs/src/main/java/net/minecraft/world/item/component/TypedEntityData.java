// Stand-in for Minecraft's TypedEntityData: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

/** Saved entity or block entity data together with its type. */
public record TypedEntityData<T>(T type, CompoundTag tag) {
    public static <T> TypedEntityData<T> of(T type, CompoundTag tag) {
        return new TypedEntityData<>(type, tag.copy());
    }
}

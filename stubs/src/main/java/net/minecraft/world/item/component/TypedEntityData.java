// Stand-in for Minecraft's TypedEntityData: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.UUID;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.TagValueInput;

/** Saved entity or block entity data together with its type; saved as the data with the type's id under "id". */
public record TypedEntityData<T>(T type, CompoundTag tag) {
    public static <T> TypedEntityData<T> of(T type, CompoundTag tag) {
        return new TypedEntityData<>(type, tag.copy());
    }

    /** A copy of the saved data, without the type's "id". */
    public CompoundTag copyTagWithoutId() {
        CompoundTag copy = tag.copy();
        copy.remove("id");
        return copy;
    }

    /** Loads the saved entity data into {@code entity}; the entity keeps its own UUID. */
    public void loadInto(Entity entity) {
        UUID own = entity.getUUID();
        entity.load(TagValueInput.create(ProblemReporter.DISCARDING, entity.registryAccess(), copyTagWithoutId()));
        entity.setUUID(own);
    }

    /** Saves the type by its id in the registry {@code types} gives. */
    public static <T> Codec<TypedEntityData<T>> codec(Supplier<Registry<T>> types) {
        return CompoundTag.CODEC.flatXmap(tag -> {
            CompoundTag data = tag.copy();
            Identifier id = Identifier.tryParse(data.getStringOr("id", ""));
            data.remove("id");
            T type = id == null ? null : types.get().getValue(id);
            return type == null ? DataResult.error(() -> "Unknown type " + tag.get("id"))
                    : DataResult.success(new TypedEntityData<>(type, data));
        }, data -> {
            Identifier id = types.get().getKey(data.type());
            if (id == null) {
                return DataResult.error(() -> "Unregistered type " + data.type());
            }
            CompoundTag tag = data.tag().copy();
            tag.putString("id", id.toString());
            return DataResult.success(tag);
        });
    }
}

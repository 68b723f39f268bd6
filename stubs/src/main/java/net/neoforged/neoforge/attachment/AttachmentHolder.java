// Stand-in for NeoForge's AttachmentHolder: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.Codec;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;

/** Keeps data attachments by type; chunks, block entities and entities extend it. */
public abstract class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    /** The data of this type; on first read the type's default is made and kept. */
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        synchronized (attachments) {
            return (T) attachments.computeIfAbsent(type, AttachmentType::createDefault);
        }
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    public <T> void setData(AttachmentType<T> type, T data) {
        Objects.requireNonNull(data, "attachment data");
        synchronized (attachments) {
            attachments.put(type, data);
        }
    }

    public <T> void setData(Supplier<AttachmentType<T>> type, T data) {
        setData(type.get(), data);
    }

    /**
     * Copies data from the player {@code old} to this one that replaces it: after death only the
     * copyOnDeath types, otherwise (leaving the End) every serialized type. Each copy goes through
     * the type's serializer, as a save and load would.
     */
    public void copyAttachmentsFrom(AttachmentHolder old, boolean death, RegistryAccess registries) {
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        List<AttachmentType<?>> types;
        synchronized (old.attachments) {
            types = List.copyOf(old.attachments.keySet());
        }
        for (AttachmentType<?> type : types) {
            if (type.serializer() != null && (!death || type.copyOnDeath())) {
                copy(type, old, ops);
            }
        }
    }

    private <T> void copy(AttachmentType<T> type, AttachmentHolder old, RegistryOps<Tag> ops) {
        Codec<T> codec = Objects.requireNonNull(type.serializer()).codec();
        T value = old.getData(type);
        setData(type, codec.encodeStart(ops, value).flatMap(tag -> codec.parse(ops, tag)).getOrThrow());
    }
}

// Stand-in for Minecraft's UUIDUtil: only what mgcollection calls; the game can't be had here.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import io.netty.buffer.ByteBuf;
import java.util.UUID;
import net.minecraft.network.codec.StreamCodec;

/** Codecs for UUIDs. */
public final class UUIDUtil {
    /**
     * This reads and writes a UUID as its hyphenated text, while the game's codec stores it as an
     * array of four ints.
     */
    public static final Codec<UUID> CODEC = Codec.STRING.comapFlatMap(text -> {
        try {
            return DataResult.success(UUID.fromString(text));
        } catch (IllegalArgumentException bad) {
            return DataResult.error(() -> "Not a UUID: " + text);
        }
    }, UUID::toString);
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public UUID decode(ByteBuf buffer) {
            return new UUID(buffer.readLong(), buffer.readLong());
        }

        @Override
        public void encode(ByteBuf buffer, UUID id) {
            buffer.writeLong(id.getMostSignificantBits());
            buffer.writeLong(id.getLeastSignificantBits());
        }
    };

    private UUIDUtil() {
    }
}

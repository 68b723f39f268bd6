// Stand-in for Minecraft's ByteBufCodecs: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.IntFunction;

/** Stream codecs for plain values, over netty's buffer. */
public final class ByteBufCodecs {
    private static final int MAX_STRING = 32767;

    private ByteBufCodecs() {
    }

    private static <V> StreamCodec<ByteBuf, V> of(Function<ByteBuf, V> read, BiConsumer<ByteBuf, V> write) {
        return new StreamCodec<>() {
            @Override
            public V decode(ByteBuf buffer) {
                return read.apply(buffer);
            }

            @Override
            public void encode(ByteBuf buffer, V value) {
                write.accept(buffer, value);
            }
        };
    }

    public static final StreamCodec<ByteBuf, Boolean> BOOL = of(ByteBuf::readBoolean, ByteBuf::writeBoolean);
    public static final StreamCodec<ByteBuf, Integer> INT = of(ByteBuf::readInt, ByteBuf::writeInt);
    public static final StreamCodec<ByteBuf, Double> DOUBLE = of(ByteBuf::readDouble, ByteBuf::writeDouble);
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = of(
            buffer -> (int) readVar(buffer, 5), (buffer, value) -> writeVar(buffer, value & 0xFFFFFFFFL));
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = of(
            buffer -> readVar(buffer, 10), ByteBufCodecs::writeVar);
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = of(buffer -> {
        int length = (int) readVar(buffer, 5);
        if (length > MAX_STRING * 3 || length > buffer.readableBytes()) {
            // Minecraft throws a DecoderException when the length is too great, but this stub
            // throws IllegalStateException. Unlike the game, it also never checks the decoded text
            // against the 32767-character limit, only its byte length.
            throw new IllegalStateException("String too long: " + length + " bytes");
        }
        String text = buffer.toString(buffer.readerIndex(), length, StandardCharsets.UTF_8);
        buffer.skipBytes(length);
        return text;
    }, (buffer, text) -> {
        // This stub writes a string of any size. Minecraft throws an EncoderException for a string
        // over 32767 characters or over its byte limit.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVar(buffer, bytes.length);
        buffer.writeBytes(bytes);
    });

    private static long readVar(ByteBuf buffer, int maxBytes) {
        long value = 0;
        for (int i = 0; i < maxBytes; i++) {
            byte part = buffer.readByte();
            value |= (long) (part & 0x7F) << (7 * i);
            if ((part & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("Variable-length number too long");
    }

    private static void writeVar(ByteBuf buffer, long value) {
        while ((value & ~0x7FL) != 0) {
            buffer.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buffer.writeByte((int) value);
    }

    private static int readCount(ByteBuf buffer, int max) {
        int count = VAR_INT.decode(buffer);
        if (count < 0 || count > max) {
            // Minecraft throws a DecoderException for a count over the limit, but this stub throws
            // IllegalStateException.
            throw new IllegalStateException(count + " elements is more than the " + max + " allowed");
        }
        return count;
    }

    /** A list of any length. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return list(Integer.MAX_VALUE);
    }

    /** A list of at most {@code max} values. */
    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int max) {
        return element -> new StreamCodec<>() {
            @Override
            public List<V> decode(B buffer) {
                int count = readCount(buffer, max);
                List<V> values = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    values.add(element.decode(buffer));
                }
                return values;
            }

            @Override
            public void encode(B buffer, List<V> values) {
                if (values.size() > max) {
                    // Minecraft throws an EncoderException for a list over the limit, but this
                    // stub throws IllegalArgumentException.
                    throw new IllegalArgumentException(values.size() + " elements is more than the " + max + " allowed");
                }
                VAR_INT.encode(buffer, values.size());
                for (V value : values) {
                    element.encode(buffer, value);
                }
            }
        };
    }

    public static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keys, StreamCodec<? super B, V> values) {
        return new StreamCodec<>() {
            @Override
            public M decode(B buffer) {
                int count = readCount(buffer, Integer.MAX_VALUE);
                M map = factory.apply(count);
                for (int i = 0; i < count; i++) {
                    K key = keys.decode(buffer);
                    map.put(key, values.decode(buffer));
                }
                return map;
            }

            @Override
            public void encode(B buffer, M map) {
                VAR_INT.encode(buffer, map.size());
                map.forEach((key, value) -> {
                    keys.encode(buffer, key);
                    values.encode(buffer, value);
                });
            }
        };
    }
}

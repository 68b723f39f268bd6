// Stand-in for Minecraft's StreamCodec: only what mgcollection calls; the game can't be had here.
package net.minecraft.network.codec;

import java.util.List;
import java.util.function.Function;

/** Writes a value to a byte buffer and reads it back. */
public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    /** Turns a codec into another one, such as a list of its values. */
    interface CodecOperation<B, S, T> {
        StreamCodec<B, T> apply(StreamCodec<B, S> codec);
    }

    @SuppressWarnings("unchecked")
    default <O> StreamCodec<B, O> apply(CodecOperation<B, ? super V, O> operation) {
        return ((CodecOperation<B, V, O>) operation).apply(this);
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        StreamCodec<B, V> self = this;
        return new StreamCodec<>() {
            @Override
            public O decode(B buffer) {
                return to.apply(self.decode(buffer));
            }

            @Override
            public void encode(B buffer, O value) {
                self.encode(buffer, from.apply(value));
            }
        };
    }

    /** A codec that writes nothing and always reads the same value. */
    static <B, V> StreamCodec<B, V> unit(V value) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return value;
            }

            @Override
            public void encode(B buffer, V written) {
                if (!written.equals(value)) {
                    throw new IllegalStateException("Can't encode " + written + ", expected " + value);
                }
            }
        };
    }

    /** Writes each field in turn and builds the value from the fields read back. */
    @SuppressWarnings("unchecked")
    private static <B, C> StreamCodec<B, C> fields(Function<Object[], C> factory, Object... codecsAndGetters) {
        int count = codecsAndGetters.length / 2;
        return new StreamCodec<>() {
            @Override
            public C decode(B buffer) {
                Object[] values = new Object[count];
                for (int i = 0; i < count; i++) {
                    values[i] = ((StreamCodec<B, Object>) codecsAndGetters[2 * i]).decode(buffer);
                }
                return factory.apply(values);
            }

            @Override
            public void encode(B buffer, C value) {
                for (int i = 0; i < count; i++) {
                    Object field = ((Function<C, Object>) codecsAndGetters[2 * i + 1]).apply(value);
                    ((StreamCodec<B, Object>) codecsAndGetters[2 * i]).encode(buffer, field);
                }
            }
        };
    }

    /**
     * These factory types are declared inside this stub's StreamCodec, unlike Minecraft, whose
     * composite methods take the datafixers Function3 and its larger siblings; a lambda fits
     * either, but code that names the type must import the one that matches.
     */
    @FunctionalInterface
    interface Function3<A, B, C, R> {
        R apply(A a, B b, C c);
    }

    @FunctionalInterface
    interface Function4<A, B, C, D, R> {
        R apply(A a, B b, C c, D d);
    }

    @FunctionalInterface
    interface Function5<A, B, C, D, E, R> {
        R apply(A a, B b, C c, D d, E e);
    }

    @FunctionalInterface
    interface Function6<A, B, C, D, E, F, R> {
        R apply(A a, B b, C c, D d, E e, F f);
    }

    @FunctionalInterface
    interface Function7<A, B, C, D, E, F, G, R> {
        R apply(A a, B b, C c, D d, E e, F f, G g);
    }

    static <B, C, T1> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            Function<T1, C> factory) {
        return fields(v -> factory.apply(cast(v[0])), c1, g1);
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            java.util.function.BiFunction<T1, T2, C> factory) {
        return fields(v -> factory.apply(cast(v[0]), cast(v[1])), c1, g1, c2, g2);
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            Function3<T1, T2, T3, C> factory) {
        return fields(v -> factory.apply(cast(v[0]), cast(v[1]), cast(v[2])), c1, g1, c2, g2, c3, g3);
    }

    static <B, C, T1, T2, T3, T4> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            Function4<T1, T2, T3, T4, C> factory) {
        return fields(v -> factory.apply(cast(v[0]), cast(v[1]), cast(v[2]), cast(v[3])),
                c1, g1, c2, g2, c3, g3, c4, g4);
    }

    static <B, C, T1, T2, T3, T4, T5> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            StreamCodec<? super B, T5> c5, Function<C, T5> g5,
            Function5<T1, T2, T3, T4, T5, C> factory) {
        return fields(v -> factory.apply(cast(v[0]), cast(v[1]), cast(v[2]), cast(v[3]), cast(v[4])),
                c1, g1, c2, g2, c3, g3, c4, g4, c5, g5);
    }

    static <B, C, T1, T2, T3, T4, T5, T6> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            StreamCodec<? super B, T5> c5, Function<C, T5> g5,
            StreamCodec<? super B, T6> c6, Function<C, T6> g6,
            Function6<T1, T2, T3, T4, T5, T6, C> factory) {
        return fields(v -> factory.apply(cast(v[0]), cast(v[1]), cast(v[2]), cast(v[3]), cast(v[4]), cast(v[5])),
                c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6);
    }

    static <B, C, T1, T2, T3, T4, T5, T6, T7> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2,
            StreamCodec<? super B, T3> c3, Function<C, T3> g3,
            StreamCodec<? super B, T4> c4, Function<C, T4> g4,
            StreamCodec<? super B, T5> c5, Function<C, T5> g5,
            StreamCodec<? super B, T6> c6, Function<C, T6> g6,
            StreamCodec<? super B, T7> c7, Function<C, T7> g7,
            Function7<T1, T2, T3, T4, T5, T6, T7, C> factory) {
        return fields(v -> factory.apply(cast(v[0]), cast(v[1]), cast(v[2]), cast(v[3]), cast(v[4]), cast(v[5]),
                cast(v[6])), c1, g1, c2, g2, c3, g3, c4, g4, c5, g5, c6, g6, c7, g7);
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object value) {
        return (T) value;
    }
}

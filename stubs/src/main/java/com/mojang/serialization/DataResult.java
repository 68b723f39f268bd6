// Stand-in for DataFixerUpper's DataResult: only what mgcollection and the stand-in call; DFU can't be had here.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/** The outcome of encoding or decoding: a value, or an error message. */
public sealed interface DataResult<R> permits DataResult.Success, DataResult.Error {
    static <R> DataResult<R> success(R value) {
        return new Success<>(value);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message);
    }

    Optional<R> result();

    Optional<Error<R>> error();

    <U> DataResult<U> map(Function<? super R, ? extends U> function);

    <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<? extends U>> function);

    /** Changes the error message; a success passes through. */
    DataResult<R> mapError(UnaryOperator<String> function);

    default boolean isSuccess() {
        return this instanceof Success;
    }

    default boolean isError() {
        return this instanceof Error;
    }

    /** The value; an error throws IllegalStateException with its message. */
    default R getOrThrow() {
        return result().orElseThrow(() -> new IllegalStateException(error().orElseThrow().message()));
    }

    /** The value, or empty after handing the error message to {@code onError}. */
    default Optional<R> resultOrPartial(Consumer<String> onError) {
        error().ifPresent(e -> onError.accept(e.message()));
        return result();
    }

    record Success<R>(R value) implements DataResult<R> {
        @Override
        public Optional<R> result() {
            return Optional.of(value);
        }

        @Override
        public Optional<Error<R>> error() {
            return Optional.empty();
        }

        @Override
        public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
            return new Success<>(function.apply(value));
        }

        @Override
        @SuppressWarnings("unchecked")
        public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<? extends U>> function) {
            return (DataResult<U>) function.apply(value);
        }

        @Override
        public DataResult<R> mapError(UnaryOperator<String> function) {
            return this;
        }
    }

    /**
     * An error here never carries a partial result, so resultOrPartial always gives empty for one;
     * DataFixerUpper's errors can hold a partial value, which resultOrPartial then returns.
     */
    record Error<R>(Supplier<String> messageSupplier) implements DataResult<R> {
        public String message() {
            return messageSupplier.get();
        }

        @Override
        public Optional<R> result() {
            return Optional.empty();
        }

        @Override
        public Optional<Error<R>> error() {
            return Optional.of(this);
        }

        @Override
        public <U> DataResult<U> map(Function<? super R, ? extends U> function) {
            return new Error<>(messageSupplier);
        }

        @Override
        public <U> DataResult<U> flatMap(Function<? super R, ? extends DataResult<? extends U>> function) {
            return new Error<>(messageSupplier);
        }

        @Override
        public DataResult<R> mapError(UnaryOperator<String> function) {
            return new Error<>(() -> function.apply(messageSupplier.get()));
        }

        @Override
        public String toString() {
            return "DataResult.Error[" + message() + "]";
        }
    }
}

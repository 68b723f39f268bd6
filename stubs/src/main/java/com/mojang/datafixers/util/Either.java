// Stand-in for DataFixerUpper's Either: only what mgcollection calls; DFU can't be had here.
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/** Either a left value or a right value, never both. */
public final class Either<L, R> {
    private final Optional<L> left;
    private final Optional<R> right;

    private Either(Optional<L> left, Optional<R> right) {
        this.left = left;
        this.right = right;
    }

    /**
     * Unlike DataFixerUpper's Either, which stores a null left value as given, this stub throws
     * NullPointerException at once, because Optional.of rejects null; right(null) likewise.
     */
    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(Optional.of(value), Optional.empty());
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(Optional.empty(), Optional.of(value));
    }

    public Optional<L> left() {
        return left;
    }

    public Optional<R> right() {
        return right;
    }

    public <T> T map(Function<? super L, ? extends T> onLeft, Function<? super R, ? extends T> onRight) {
        return left.isPresent() ? onLeft.apply(left.get()) : onRight.apply(right.orElseThrow());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Either<?, ?> either && left.equals(either.left) && right.equals(either.right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(left, right);
    }

    @Override
    public String toString() {
        return left.map(value -> "Left[" + value + "]").orElseGet(() -> "Right[" + right.orElseThrow() + "]");
    }
}

// Stand-in for DataFixerUpper's Function3: only what mgcollection calls; DFU can't be had here.
package com.mojang.datafixers.util;

/** A function of 3 arguments, as taken by a record codec's {@code apply}. */
@FunctionalInterface
public interface Function3<T1, T2, T3, R> {
    R apply(T1 t1, T2 t2, T3 t3);
}

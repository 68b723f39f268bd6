// Stand-in for DataFixerUpper's DynamicOps: only what the stand-in codecs need; DFU can't be had here.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

/**
 * A data format that codecs write to and read from: strings, numbers, booleans, lists and maps
 * with string keys. Every method is abstract, so a wrapper can delegate each one.
 */
public interface DynamicOps<T> {
    T createString(String value);

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    T createMap(Map<String, T> values);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    DataResult<Map<String, T>> getMap(T input);
}

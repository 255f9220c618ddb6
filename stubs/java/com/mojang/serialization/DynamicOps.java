// Stand-in for DataFixerUpper (com.mojang.serialization): only what Entity Modifier calls; not Mojang's code.
package com.mojang.serialization;

/** Reads and writes plain values in one data format (NBT here). */
public interface DynamicOps<T> {
    T createInt(int value);

    T createBoolean(boolean value);

    T createString(String value);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);
}

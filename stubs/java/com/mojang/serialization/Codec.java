// Stand-in for DataFixerUpper (com.mojang.serialization): only what Entity Modifier calls; not Mojang's code.
package com.mojang.serialization;

import java.util.function.Function;

/** Decodes values from, and encodes them to, any format that a DynamicOps describes. */
public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

    Codec<Integer> INT = new Codec<>() {
        public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) {
            return ops.getNumberValue(input).map(Number::intValue);
        }

        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer value) {
            return DataResult.success(ops.createInt(value));
        }
    };

    Codec<Boolean> BOOL = new Codec<>() {
        public <T> DataResult<Boolean> parse(DynamicOps<T> ops, T input) {
            // Decodes through getNumberValue, whereas DataFixerUpper's BOOL calls getBooleanValue.
            return ops.getNumberValue(input).map(n -> n.intValue() != 0);
        }

        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Boolean value) {
            return DataResult.success(ops.createBoolean(value));
        }
    };

    Codec<String> STRING = new Codec<>() {
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return ops.getStringValue(input);
        }

        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, String value) {
            return DataResult.success(ops.createString(value));
        }
    };

    static Codec<Integer> intRange(int min, int max) {
        Codec<Integer> base = INT;
        return new Codec<>() {
            public <T> DataResult<Integer> parse(DynamicOps<T> ops, T input) {
                return base.parse(ops, input).flatMap(v -> v >= min && v <= max ? DataResult.success(v)
                        : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
            }

            // Encoding skips the range check here, unlike DataFixerUpper, whose intRange also
            // rejects out-of-range values when encoding.
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Integer value) {
                return base.encodeStart(ops, value);
            }
        };
    }

    default <B> Codec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        Codec<A> self = this;
        return new Codec<>() {
            public <T> DataResult<B> parse(DynamicOps<T> ops, T input) {
                return self.parse(ops, input).map(to);
            }

            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, B value) {
                return self.encodeStart(ops, from.apply(value));
            }
        };
    }
}

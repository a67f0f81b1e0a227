// Stand-in for DataFixerUpper's Codec: decodes a JSON element into a value (decoding only).
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.function.Function;

@FunctionalInterface
public interface Codec<A> {
    DataResult<A> decode(JsonElement input);

    Codec<String> STRING = json -> json instanceof JsonPrimitive p && p.isString()
            ? DataResult.success(p.getAsString()) : DataResult.error(() -> "Not a string: " + json);
    Codec<Integer> INT = json -> json instanceof JsonPrimitive p && p.isNumber()
            ? DataResult.success(p.getAsInt()) : DataResult.error(() -> "Not a number: " + json);

    static Codec<Integer> intRange(int min, int max) {
        return INT.comapFlatMap(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"), v -> v);
    }

    default DataResult<A> parse(JsonOps ops, JsonElement input) {
        return decode(input);
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }

    /**
     * The from function is ignored in this stub, unlike DataFixerUpper, whose codecs also encode
     * values back through it.
     */
    default <B> Codec<B> comapFlatMap(Function<? super A, DataResult<B>> to, Function<? super B, ? extends A> from) {
        return json -> decode(json).flatMap(to);
    }
}

// Stand-in for DataFixerUpper's MapCodec: decodes a value from the fields of a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

@FunctionalInterface
public interface MapCodec<A> {
    DataResult<A> decode(JsonObject input);

    /** A required field; errors name the field. */
    static <A> MapCodec<A> field(String name, Codec<A> codec) {
        return obj -> {
            if (!obj.has(name)) return DataResult.error(() -> "No key " + name + " in " + obj);
            DataResult<A> r = codec.decode(obj.get(name));
            return r.error().isPresent() ? DataResult.error(() -> name + ": " + r.error().get()) : r;
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this);
    }

    /** The codec reading a whole JSON object through this map codec. */
    default Codec<A> codec() {
        return json -> json.isJsonObject() ? decode(json.getAsJsonObject())
                : DataResult.error(() -> "Not a JSON object: " + json);
    }
}

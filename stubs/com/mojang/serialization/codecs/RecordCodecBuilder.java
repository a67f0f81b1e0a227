// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record's MapCodec from its fields.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

/** One field of record {@code O} (or, after apply, the whole record). */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;

    public RecordCodecBuilder(MapCodec<F> field) {
        this.field = field;
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).field;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static final class Instance<O> {
        public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> f1,
                RecordCodecBuilder<O, T2> f2, RecordCodecBuilder<O, T3> f3, RecordCodecBuilder<O, T4> f4) {
            return new P4<>(f1.field, f2.field, f3.field, f4.field);
        }
    }

    public record P4<O, T1, T2, T3, T4>(MapCodec<T1> f1, MapCodec<T2> f2, MapCodec<T3> f3, MapCodec<T4> f4) {
        /** Decodes every field; all field errors are reported together. */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function4<T1, T2, T3, T4, O> ctor) {
            // The instance argument is ignored here and only decoding is built, whereas
            // DataFixerUpper's builder also encodes each field through its getter.
            return new RecordCodecBuilder<>(obj -> {
                var r1 = f1.decode(obj);
                var r2 = f2.decode(obj);
                var r3 = f3.decode(obj);
                var r4 = f4.decode(obj);
                String errors = List.of(r1, r2, r3, r4).stream().map(r -> r.error().orElse(null))
                        .filter(Objects::nonNull).collect(Collectors.joining("; "));
                if (!errors.isEmpty()) return DataResult.error(() -> errors);
                return DataResult.success(ctor.apply(r1.getOrThrow(), r2.getOrThrow(), r3.getOrThrow(), r4.getOrThrow()));
            });
        }
    }
}

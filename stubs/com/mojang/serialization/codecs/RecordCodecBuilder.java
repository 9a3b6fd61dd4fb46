// Stand-in for DataFixerUpper: a plain replacement of the host's class for this project's build and tests.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/** A field of record O: how to read it from O, and its MapCodec. */
public final class RecordCodecBuilder<O, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    public RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public void encode(O object, Map<String, Object> out) { codec.encode(getter.apply(object), out); }

    public F decode(Map<String, ?> in) { return codec.decode(in); }

    /** A codec of O that encodes to a Map<String, Object> and decodes from one. */
    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> whole = builder.apply(new Instance<>());
        return new Codec<>() {
            @Override
            public Object encodeStart(O value) {
                Map<String, Object> out = new LinkedHashMap<>();
                whole.encode(value, out);
                return out;
            }

            @Override
            @SuppressWarnings("unchecked")
            public O parse(Object data) {
                if (!(data instanceof Map<?, ?> map)) throw new IllegalArgumentException("Not a map: " + data);
                return whole.decode((Map<String, ?>) map);
            }
        };
    }

    public static final class Instance<O> {
        public <T1, T2> Products.P2<O, T1, T2> group(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2) {
            return new Products.P2<>(f1, f2);
        }
    }
}

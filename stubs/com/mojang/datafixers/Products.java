// Stand-in for DataFixerUpper: a plain replacement of the host's class for this project's build and tests.
package com.mojang.datafixers;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface Products {
    final class P2<O, T1, T2> {
        private final RecordCodecBuilder<O, T1> f1;
        private final RecordCodecBuilder<O, T2> f2;

        public P2(RecordCodecBuilder<O, T1> f1, RecordCodecBuilder<O, T2> f2) {
            this.f1 = f1;
            this.f2 = f2;
        }

        /** Joins both fields into one builder for the whole record, built with ctor on decode. */
        public RecordCodecBuilder<O, O> apply(RecordCodecBuilder.Instance<O> instance, BiFunction<T1, T2, O> ctor) {
            MapCodec<O> whole = new MapCodec<>() {
                @Override
                public void encode(O value, Map<String, Object> out) {
                    f1.encode(value, out);
                    f2.encode(value, out);
                }

                @Override
                public O decode(Map<String, ?> in) { return ctor.apply(f1.decode(in), f2.decode(in)); }
            };
            return whole.forGetter(Function.identity());
        }
    }
}

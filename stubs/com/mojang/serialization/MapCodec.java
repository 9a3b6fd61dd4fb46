// Stand-in for DataFixerUpper: a plain replacement of the host's class for this project's build and tests.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.function.Function;

/** One or more named fields of a record map. */
public abstract class MapCodec<A> {
    public abstract void encode(A value, Map<String, Object> out);

    public abstract A decode(Map<String, ?> in);

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(getter, this);
    }
}

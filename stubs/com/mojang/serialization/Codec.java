// Stand-in for DataFixerUpper: a plain replacement of the host's class for this project's build and tests.
package com.mojang.serialization;

import java.util.Map;
import java.util.Optional;

/** Encodes to plain Java maps / lists / strings / numbers and decodes back. */
public interface Codec<A> {
    Object encodeStart(A value);

    /** Throws IllegalArgumentException when data is malformed or a required field is missing. */
    A parse(Object data);

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encode(A value, Map<String, Object> out) { out.put(name, self.encodeStart(value)); }

            @Override
            public A decode(Map<String, ?> in) {
                if (!in.containsKey(name) || in.get(name) == null) {
                    throw new IllegalArgumentException("Missing required field: " + name);
                }
                return self.parse(in.get(name));
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encode(Optional<A> value, Map<String, Object> out) {
                value.ifPresent(v -> out.put(name, self.encodeStart(v)));
            }

            @Override
            public Optional<A> decode(Map<String, ?> in) {
                Object data = in.get(name);
                return data == null ? Optional.empty() : Optional.of(self.parse(data));
            }
        };
    }
}

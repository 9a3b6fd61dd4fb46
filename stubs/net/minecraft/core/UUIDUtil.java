// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.UUID;

public final class UUIDUtil {
    /** Encodes to the UUID's String form. */
    public static final Codec<UUID> CODEC = new Codec<>() {
        @Override
        public Object encodeStart(UUID id) { return id.toString(); }

        @Override
        public UUID parse(Object data) {
            return UUID.fromString((String) data);
        }
    };

    private UUIDUtil() {}
}

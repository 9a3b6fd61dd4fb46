/*
 * Defines an empty payload identified only by its type id "sketch_clear". The unit codec writes
 * nothing and always yields the shared INSTANCE, so the type alone is the whole message.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SketchClearPayload() implements CustomPacketPayload {

    public static final SketchClearPayload INSTANCE = new SketchClearPayload();

    public static final Type<SketchClearPayload> TYPE =
        new Type<>(BrimeRelOps.id("sketch_clear"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SketchClearPayload> STREAM_CODEC =
        StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

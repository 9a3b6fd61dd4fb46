/*
 * Defines an empty payload identified only by its type id "recall". The unit codec sends no bytes
 * and decodes to the shared INSTANCE, so only the packet's arrival carries meaning.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record RecallPayload() implements CustomPacketPayload {

    public static final RecallPayload INSTANCE = new RecallPayload();

    public static final Type<RecallPayload> TYPE =
        new Type<>(BrimeRelOps.id("recall"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RecallPayload> STREAM_CODEC =
        StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

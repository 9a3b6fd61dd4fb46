/*
 * Carries an erase request as a centre x, z and a radius, sent as three floats through a composite
 * codec that rebuilds the record with its canonical constructor.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record SketchErasePayload(float x, float z, float radius)
        implements CustomPacketPayload {

    public static final Type<SketchErasePayload> TYPE =
        new Type<>(BrimeRelOps.id("sketch_erase"));

    /**
     * The entry order fixes the 12-byte wire order of x, then z, then radius, so reordering the
     * entries changes the format that both ends must share.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SketchErasePayload> STREAM_CODEC =
        StreamCodec.composite(
            ByteBufCodecs.FLOAT, SketchErasePayload::x,
            ByteBufCodecs.FLOAT, SketchErasePayload::z,
            ByteBufCodecs.FLOAT, SketchErasePayload::radius,
            SketchErasePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

/*
 * Client-to-server record with the map position being pinged, as world x and z.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Klient → server: pinga en position (x, z i världskoordinater) på kartan. */
public record PingMarkPayload(float x, float z) implements CustomPacketPayload {

    public static final Type<PingMarkPayload> TYPE =
            new Type<>(BrimeRelOps.id("ping_mark"));

    /**
     * The position is coded as two floats, x before z.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PingMarkPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.FLOAT, PingMarkPayload::x,
                    ByteBufCodecs.FLOAT, PingMarkPayload::z,
                    PingMarkPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

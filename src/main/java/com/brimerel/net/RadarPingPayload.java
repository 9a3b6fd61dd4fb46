/*
 * Defines an empty payload whose only content is its type id "radar_ping". Its unit codec writes
 * no bytes and always decodes to the shared INSTANCE. Every instance of a componentless record is
 * equal, so encoding any of them passes the codec's value check.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record RadarPingPayload() implements CustomPacketPayload {

    public static final RadarPingPayload INSTANCE = new RadarPingPayload();

    public static final Type<RadarPingPayload> TYPE =
        new Type<>(BrimeRelOps.id("radar_ping"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RadarPingPayload> STREAM_CODEC =
        StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

/*
 * Empty record that tells the receiver to open the phone map. Its unit codec writes no bytes and
 * decodes to INSTANCE.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Öppna telefonkartan. */
public record OpenRadarPayload() implements CustomPacketPayload {

    /**
     * Shared instance that the unit codec returns on every decode.
     */
    public static final OpenRadarPayload INSTANCE = new OpenRadarPayload();
    public static final Type<OpenRadarPayload> TYPE = new Type<>(BrimeRelOps.id("open_radar"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenRadarPayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

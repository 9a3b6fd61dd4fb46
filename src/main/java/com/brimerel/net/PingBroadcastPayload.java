/*
 * Record sent to same-side players with a pinged map position and the sender's name.
 * SketchManager.ping fills it from the caster's game profile name. A composite codec writes two
 * floats and a string capped at 32 characters.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → klient (till spelare på samma sida): en spelare har pingat en
 *  position på sidans minimap (se {@link PingMarkPayload}). */
public record PingBroadcastPayload(float x, float z, String sender) implements CustomPacketPayload {

    public static final Type<PingBroadcastPayload> TYPE =
            new Type<>(BrimeRelOps.id("ping_bcast"));

    /**
     * The wire order is x, then z, then sender, with the name limited to 32 characters.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PingBroadcastPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.FLOAT, PingBroadcastPayload::x,
                    ByteBufCodecs.FLOAT, PingBroadcastPayload::z,
                    ByteBufCodecs.stringUtf8(32), PingBroadcastPayload::sender,
                    PingBroadcastPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

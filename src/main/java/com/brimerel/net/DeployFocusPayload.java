/*
 * Record with the flag letter the teleport picker should focus on. Its hand-written codec writes
 * and reads one UTF string capped at 4 characters.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Fokusera teleportväljaren på flaggan med angiven bokstav. */
public record DeployFocusPayload(String letter) implements CustomPacketPayload {

    public static final Type<DeployFocusPayload> TYPE = new Type<>(BrimeRelOps.id("deploy_focus"));

    public static final StreamCodec<RegistryFriendlyByteBuf, DeployFocusPayload> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public DeployFocusPayload decode(RegistryFriendlyByteBuf buf) {
                    // The 4-character read limit matches the write limit in encode, and the two
                    // must stay equal.
                    return new DeployFocusPayload(buf.readUtf(4));
                }

                @Override
                public void encode(RegistryFriendlyByteBuf buf, DeployFocusPayload pkt) {
                    buf.writeUtf(pkt.letter, 4);
                }
            };

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

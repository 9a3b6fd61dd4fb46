/*
 * Record with a pan delta for the picker's pan mode, coded by a composite codec as two floats.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Deltaförflyttning (dx, dz) i teleportväljarens panoreringsläge. */
public record DeployPanPayload(float dx, float dz) implements CustomPacketPayload {

    public static final Type<DeployPanPayload> TYPE = new Type<>(BrimeRelOps.id("deploy_pan"));

    /**
     * The wire order is dx and then dz, in the order the accessors are listed.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DeployPanPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.FLOAT, DeployPanPayload::dx,
                    ByteBufCodecs.FLOAT, DeployPanPayload::dz,
                    DeployPanPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

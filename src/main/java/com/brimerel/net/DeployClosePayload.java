/*
 * Empty record that signals the teleport picker closed without a choice. Its unit codec writes no
 * bytes, and decoding yields the shared INSTANCE.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Teleportväljaren stängdes utan val. */
public record DeployClosePayload() implements CustomPacketPayload {

    /**
     * Single shared instance, which the unit codec returns on every decode.
     */
    public static final DeployClosePayload INSTANCE = new DeployClosePayload();
    public static final Type<DeployClosePayload> TYPE = new Type<>(BrimeRelOps.id("deploy_close"));

    public static final StreamCodec<RegistryFriendlyByteBuf, DeployClosePayload> STREAM_CODEC =
            StreamCodec.unit(INSTANCE);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

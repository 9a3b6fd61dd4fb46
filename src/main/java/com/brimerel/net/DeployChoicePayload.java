/*
 * Record with the flag letter chosen in the teleport picker, coded by a composite codec as one
 * UTF-8 string.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Från teleportväljaren: operatören valde en flagga. */
public record DeployChoicePayload(String letter) implements CustomPacketPayload {

    public static final Type<DeployChoicePayload> TYPE = new Type<>(BrimeRelOps.id("deploy_choice"));

    /**
     * stringUtf8(4) limits the letter to 4 characters on both encode and decode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DeployChoicePayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.stringUtf8(4), DeployChoicePayload::letter,
                    DeployChoicePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

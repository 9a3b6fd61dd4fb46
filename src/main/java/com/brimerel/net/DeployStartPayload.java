/*
 * Record that opens the teleport picker with a list of flag letters and a wait time in ticks. The
 * codec writes a varint count, then up to 64 letters of at most 4 characters each, then waitTicks
 * as a varint.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Öppna teleportväljaren med flaggbokstäverna (högst 64) och väntetiden i ticks. */
public record DeployStartPayload(List<String> letters, int waitTicks) implements CustomPacketPayload {

    public static final Type<DeployStartPayload> TYPE = new Type<>(BrimeRelOps.id("deploy_start"));

    public static final StreamCodec<RegistryFriendlyByteBuf, DeployStartPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public DeployStartPayload decode(RegistryFriendlyByteBuf buf) {
            // Decode clamps the count to 64, so a larger count on the wire never yields more than
            // 64 letters.
            int n = Math.min(buf.readVarInt(), 64);
            List<String> l = new ArrayList<>(n);
            for (int i = 0; i < n; i++) l.add(buf.readUtf(4));
            return new DeployStartPayload(l, buf.readVarInt());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, DeployStartPayload pkt) {
            // The count written equals the number of letters written; with 70 letters, 64 is
            // written, then 64 strings, and the last 6 are dropped.
            buf.writeVarInt(Math.min(pkt.letters.size(), 64));
            int i = 0;
            for (String s : pkt.letters) {
                if (i++ >= 64) break;
                buf.writeUtf(s, 4);
            }
            // waitTicks comes after the letters, so the decoder reads it only once the loop has
            // finished.
            buf.writeVarInt(pkt.waitTicks);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

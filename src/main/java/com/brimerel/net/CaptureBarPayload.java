/*
 * Server-to-client record with one flag's capture progress, its contested flag and whether the bar
 * is shown. The codec writes the letter (at most 8 characters), the progress float and two
 * booleans, and decode reads them back in the same order.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → klient: insatsförlopp för en flagga, med flagga för motstånd och synlighet. */
public record CaptureBarPayload(String letter, float progress, boolean contested, boolean visible)
        implements CustomPacketPayload {

    public static final Type<CaptureBarPayload> TYPE =
            new Type<>(BrimeRelOps.id("capture_bar"));

    /** Dölj förloppet. */
    public static CaptureBarPayload hide(String letter) {
        // Sends visible false with zero progress and not contested for the given letter.
        return new CaptureBarPayload(letter, 0f, false, false);
    }

    public static final StreamCodec<RegistryFriendlyByteBuf, CaptureBarPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public CaptureBarPayload decode(RegistryFriendlyByteBuf buf) {
            // Argument order is contested and then visible, matching encode; swapping the two
            // reads would exchange the flags.
            return new CaptureBarPayload(buf.readUtf(8), buf.readFloat(), buf.readBoolean(), buf.readBoolean());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, CaptureBarPayload pkt) {
            buf.writeUtf(pkt.letter, 8);
            buf.writeFloat(pkt.progress);
            buf.writeBoolean(pkt.contested);
            buf.writeBoolean(pkt.visible);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

/*
 * Server-to-client record with the phone HUD status byte and the remaining ticks. The codec writes
 * the byte and then a varint, and decode reads them in that order.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → klient: telefonens HUD-status ({@code status}) och återstående ticks
 *  ({@code remainingTicks}). */
public record HudStatusPayload(byte status, int remainingTicks) implements CustomPacketPayload {

    /**
     * The defined status values are 1 to 3; no constant is declared for 0.
     */
    public static final byte STATUS_VISIBLE = 1;
    public static final byte STATUS_SEARCHING = 2;
    public static final byte STATUS_LOST = 3;

    public static final Type<HudStatusPayload> TYPE = new Type<>(BrimeRelOps.id("hud_status"));

    public static final StreamCodec<RegistryFriendlyByteBuf, HudStatusPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public HudStatusPayload decode(RegistryFriendlyByteBuf buf) {
            // The byte comes first and the varint second, matching encode.
            return new HudStatusPayload(buf.readByte(), buf.readVarInt());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, HudStatusPayload pkt) {
            buf.writeByte(pkt.status);
            buf.writeVarInt(pkt.remainingTicks);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

/*
 * Server-to-client record with the owner's alert state as one byte. The constants are OFF 0,
 * CONTACT 1 and SEARCHING 2, and the codec writes and reads only that byte.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → klient: ägarens alarmläge. */
public record OwnerAlertPayload(byte state) implements CustomPacketPayload {

    /**
     * Zero means no alert.
     */
    public static final byte OFF = 0;
    /** Kontakt med fiende. */
    public static final byte CONTACT = 1;
    /** Svärmen söker efter fienden. */
    public static final byte SEARCHING = 2;

    public static final Type<OwnerAlertPayload> TYPE = new Type<>(BrimeRelOps.id("owner_alert"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OwnerAlertPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public OwnerAlertPayload decode(RegistryFriendlyByteBuf buf) {
            // The byte is passed through unchecked, so any value from -128 to 127 can arrive.
            return new OwnerAlertPayload(buf.readByte());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, OwnerAlertPayload pkt) {
            buf.writeByte(pkt.state);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

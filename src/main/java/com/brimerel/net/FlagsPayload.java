/*
 * Server-to-client list of active flags for the minimap. Each FlagInfo holds a letter, block
 * position, radius, relation byte, owner name, capture progress, capture relation byte and
 * contested flag. The codec writes a varint count, then each flag's fields in a fixed order, and
 * decode reads them in the same order to rebuild the list.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → klient: alla aktiva flaggor (för minimapen). */
public record FlagsPayload(List<FlagInfo> flags) implements CustomPacketPayload {

    /**
     * In the codec the letter is capped at 8 characters and ownerName at 64; relation and
     * capRelation are raw bytes whose meaning is not set here.
     */
    public record FlagInfo(String letter, int x, int y, int z, int radius, byte relation,
                           String ownerName, float capProgress, byte capRelation, boolean contested) {}

    public static final Type<FlagsPayload> TYPE = new Type<>(BrimeRelOps.id("flags"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FlagsPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public FlagsPayload decode(RegistryFriendlyByteBuf buf) {
            // The count read here also sets the list's initial capacity.
            int n = buf.readVarInt();
            List<FlagInfo> list = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                // Java evaluates arguments left to right, so the reads follow the field order
                // written by encode.
                list.add(new FlagInfo(buf.readUtf(8), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                        buf.readVarInt(), buf.readByte(), buf.readUtf(64),
                        buf.readFloat(), buf.readByte(), buf.readBoolean()));
            }
            return new FlagsPayload(list);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, FlagsPayload pkt) {
            buf.writeVarInt(pkt.flags.size());
            for (FlagInfo f : pkt.flags) {
                buf.writeUtf(f.letter(), 8);
                // These are plain VarInts, so a negative coordinate such as -5 takes 5 bytes,
                // while a small positive one takes 1.
                buf.writeVarInt(f.x());
                buf.writeVarInt(f.y());
                buf.writeVarInt(f.z());
                buf.writeVarInt(f.radius());
                buf.writeByte(f.relation());
                buf.writeUtf(f.ownerName(), 64);
                buf.writeFloat(f.capProgress());
                buf.writeByte(f.capRelation());
                buf.writeBoolean(f.contested());
            }
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

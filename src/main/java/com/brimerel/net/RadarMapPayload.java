/*
 * Server-to-client record with a map centre, radius, grid size and a byte array of packed 16-bit
 * heights. The codec writes four varints and then a length-prefixed byte array. heightAt unpacks a
 * single cell.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Server → klient: höjdkarta runt en mittpunkt för telefonkartan. */
public record RadarMapPayload(int centerX, int centerZ, int radius, int size,
                              byte[] heights) implements CustomPacketPayload {

    public static final Type<RadarMapPayload> TYPE = new Type<>(BrimeRelOps.id("radar_map"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RadarMapPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public RadarMapPayload decode(RegistryFriendlyByteBuf buf) {
            return new RadarMapPayload(buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readVarInt(), buf.readByteArray());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, RadarMapPayload p) {
            buf.writeVarInt(p.centerX);
            buf.writeVarInt(p.centerZ);
            buf.writeVarInt(p.radius);
            buf.writeVarInt(p.size);
            buf.writeByteArray(p.heights);
        }
    };

    /** Läser ut en 16-bitars höjd från packad array: (hög byte << 8) | låg byte. */
    public short heightAt(int x, int z) {
        // Each cell takes two bytes in row-major order; with size 4, x=1 and z=2 give (2*4+1)*2 =
        // 18, so bytes 18 and 19 are read.
        int idx = (z * size + x) * 2;
        // Masking with 0xFF stops sign extension; bytes 0x01 and 0x2C give 300, and 0xFF 0xFF give
        // -1 after the short cast.
        return (short) (((heights[idx] & 0xFF) << 8) | (heights[idx + 1] & 0xFF));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

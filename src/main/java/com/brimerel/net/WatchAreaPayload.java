/*
 * Carries a client's watch-area request as an on/off flag and two corners, which SwarmNetworking
 * sorts and clamps before storing. The codec writes active, minX, minZ, maxX, maxZ, and decode
 * reads them back in that exact order to match the record constructor; changing either side alone
 * would shift every field.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** 客户端框选的关注区域（active=false 表示清除该区域）。 */
public record WatchAreaPayload(boolean active, double minX, double minZ, double maxX, double maxZ)
        implements CustomPacketPayload {

    /**
     * The id under which this payload is registered; both sides must use the same one.
     */
    public static final Type<WatchAreaPayload> TYPE = new Type<>(BrimeRelOps.id("watch_area"));

    public static final StreamCodec<RegistryFriendlyByteBuf, WatchAreaPayload> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public WatchAreaPayload decode(RegistryFriendlyByteBuf buf) {
            return new WatchAreaPayload(buf.readBoolean(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readDouble());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, WatchAreaPayload p) {
            buf.writeBoolean(p.active);
            buf.writeDouble(p.minX);
            buf.writeDouble(p.minZ);
            buf.writeDouble(p.maxX);
            buf.writeDouble(p.maxZ);
        }
    };

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

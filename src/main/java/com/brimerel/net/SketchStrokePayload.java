/*
 * Encodes a stroke as a colour byte, then a varint point count, then each point as two floats, x
 * before y. The encoder and the decoder apply the same 512-point cap, so the count written always
 * matches the pairs that follow.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec2;

/**
 * One brush stroke in the map-sketch overlay.
 * The codec caps a stroke at 512 points; decoding clamps the colour to 0..2.
 */
public record SketchStrokePayload(byte color, List<Vec2> points)
        implements CustomPacketPayload {

    public static final Type<SketchStrokePayload> TYPE =
        new Type<>(BrimeRelOps.id("sketch_stroke"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SketchStrokePayload> STREAM_CODEC =
        new StreamCodec<>() {
            @Override
            public SketchStrokePayload decode(RegistryFriendlyByteBuf buf) {
                // readByte is signed, so a sent byte of 200 arrives as -56 and clamps to 0, and 7
                // clamps to 2. The encoder writes the colour without clamping.
                byte color = (byte) Math.min(2, Math.max(0, buf.readByte()));
                // Capping before the ArrayList is built also bounds its preallocation to 512
                // slots.
                int n = Math.min(buf.readVarInt(), 512);
                List<Vec2> pts = new ArrayList<>(n);
                for (int i = 0; i < n; i++) pts.add(new Vec2(buf.readFloat(), buf.readFloat()));
                return new SketchStrokePayload(color, pts);
            }
            @Override
            public void encode(RegistryFriendlyByteBuf buf, SketchStrokePayload p) {
                buf.writeByte(p.color);
                // The count and the loop below share the cap. With 600 points the count written is
                // 512, and the loop breaks on the 513th point, when n is already 512, after
                // writing 512 pairs.
                buf.writeVarInt(Math.min(p.points.size(), 512));
                int n = 0;
                for (Vec2 pt : p.points) {
                    if (n++ >= 512) break;
                    buf.writeFloat(pt.x);
                    buf.writeFloat(pt.y);
                }
            }
        };

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

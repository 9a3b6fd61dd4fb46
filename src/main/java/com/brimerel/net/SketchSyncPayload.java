/*
 * Sends a list of strokes in one payload: a varint stroke count, then for each stroke a colour
 * byte, a varint point count and its points as float pairs, x then y. Decoding reads the same
 * nesting, and initialCapacity bounds each preallocation by the remaining bytes.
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
 * All map-sketch strokes at once.
 */
public record SketchSyncPayload(List<Stroke> strokes) implements CustomPacketPayload {

    /**
     * Stroke has the same fields as SketchStrokePayload but is a plain record rather than a
     * payload, so it travels only inside this list.
     */
    public record Stroke(byte color, List<Vec2> points) {}

    /**
     * Stops a large count read from a short buffer from reserving a huge array. For example, 1000
     * strokes claimed with 50 readable bytes at 2 bytes each gives a capacity of 25; the list
     * still grows if more are read.
     */
    private static int initialCapacity(RegistryFriendlyByteBuf buf, int count, int bytesPerEntry) {
        return Math.min(count, buf.readableBytes() / bytesPerEntry);
    }

    public static final Type<SketchSyncPayload> TYPE =
        new Type<>(BrimeRelOps.id("sketch_sync"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SketchSyncPayload> STREAM_CODEC =
        new StreamCodec<>() {
            @Override
            public SketchSyncPayload decode(RegistryFriendlyByteBuf buf) {
                int ns = buf.readVarInt();
                // Two bytes is the smallest possible stroke: one colour byte plus a one-byte
                // varint point count.
                List<Stroke> strokes = new ArrayList<>(initialCapacity(buf, ns, 2));
                for (int i = 0; i < ns; i++) {
                    byte col = buf.readByte();
                    int np = buf.readVarInt();
                    // Each point takes 8 bytes, two 4-byte floats.
                    List<Vec2> pts = new ArrayList<>(initialCapacity(buf, np, 8));
                    for (int j = 0; j < np; j++)
                        pts.add(new Vec2(buf.readFloat(), buf.readFloat()));
                    strokes.add(new Stroke(col, pts));
                }
                return new SketchSyncPayload(strokes);
            }
            @Override
            public void encode(RegistryFriendlyByteBuf buf, SketchSyncPayload p) {
                // The stroke count must come before the strokes, and each point count before its
                // points, matching the nesting the decoder expects.
                buf.writeVarInt(p.strokes.size());
                for (Stroke s : p.strokes) {
                    buf.writeByte(s.color);
                    buf.writeVarInt(s.points.size());
                    for (Vec2 pt : s.points) {
                        buf.writeFloat(pt.x);
                        buf.writeFloat(pt.y);
                    }
                }
            }
        };

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

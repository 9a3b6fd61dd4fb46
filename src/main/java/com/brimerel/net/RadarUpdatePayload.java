/*
 * Carries a full radar snapshot in one payload: a state byte, an optional target position with a
 * name, an optional last-known position, a tick counter, a recall flag, an optional X/Z watch
 * rectangle, drone positions with their ids, and ally markers. Encode and decode walk these fields
 * in one fixed order. A boolean gates each optional block, and each list is preceded by a varint
 * count. Both methods must change together, because the format has no tags or field lengths to
 * resync on.
 */
package com.brimerel.net;

import com.brimerel.BrimeRelOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

public record RadarUpdatePayload(
    byte   state,
    boolean hasTarget, double tx, double ty, double tz,
    String targetName,
    boolean hasLastKnown, double lx, double ly, double lz,
    int     remainingTicks,
    boolean recall,
    boolean hasWatchArea, double wMinX, double wMinZ, double wMaxX, double wMaxZ,
    List<Vec3>    dronePositions,
    List<Integer> droneIds,
    List<AllyMarker> allies
) implements CustomPacketPayload {

    /**
     * On the wire each ally is its name, at most 64 characters, followed by x, y and z as doubles.
     */
    public record AllyMarker(String name, double x, double y, double z) {}

    /**
     * Caps list preallocation at what the remaining bytes could hold, so a large count read from a
     * short buffer does not reserve a huge array. For example, a count of 1,000,000 with 240
     * readable bytes at 24 bytes per entry gives a capacity of 10. The lists still grow if more
     * entries are actually read.
     */
    private static int initialCapacity(RegistryFriendlyByteBuf buf, int count, int bytesPerEntry) {
        return Math.min(count, buf.readableBytes() / bytesPerEntry);
    }

    public static final Type<RadarUpdatePayload> TYPE =
        new Type<>(BrimeRelOps.id("radar_update"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RadarUpdatePayload> STREAM_CODEC =
        new StreamCodec<>() {
        @Override
        public RadarUpdatePayload decode(RegistryFriendlyByteBuf buf) {
            byte state = buf.readByte();
            boolean hasTarget = buf.readBoolean();
            // When a block is absent its coordinates decode as zeros, so check the matching flag
            // before trusting them.
            double tx=0,ty=0,tz=0;
            if (hasTarget) { tx=buf.readDouble(); ty=buf.readDouble(); tz=buf.readDouble(); }
            // The name is read whether or not a target is present, and the same 64-character limit
            // applies on the write side.
            String name = buf.readUtf(64);
            
            boolean hasLast = buf.readBoolean();
            double lx=0,ly=0,lz=0;
            if (hasLast) { lx=buf.readDouble(); ly=buf.readDouble(); lz=buf.readDouble(); }
            
            int     remTicks  = buf.readVarInt();
            boolean recall    = buf.readBoolean();
            
            boolean hasArea   = buf.readBoolean();
            double wMinX=0,wMinZ=0,wMaxX=0,wMaxZ=0;
            // The watch area has only X and Z bounds, read in the order min X, min Z, max X, max
            // Z.
            if (hasArea) { wMinX=buf.readDouble(); wMinZ=buf.readDouble(); wMaxX=buf.readDouble(); wMaxZ=buf.readDouble(); }
            
            // Drone ids share the position count; no separate length is sent.
            int droneCount = buf.readVarInt();
            // The byte sizes are minimums per entry: 24 is three doubles, 1 is the shortest
            // varint, and 25 is three doubles plus at least a one-byte string length prefix.
            List<Vec3>    positions = new ArrayList<>(initialCapacity(buf, droneCount, 24));
            for (int i = 0; i < droneCount; i++)
                positions.add(new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));
            List<Integer> ids = new ArrayList<>(initialCapacity(buf, droneCount, 1));
            for (int i = 0; i < droneCount; i++) ids.add(buf.readVarInt());
            int allyCount = buf.readVarInt();
            List<AllyMarker> allies = new ArrayList<>(initialCapacity(buf, allyCount, 25));
            for (int i = 0; i < allyCount; i++) {
                allies.add(new AllyMarker(buf.readUtf(64), buf.readDouble(), buf.readDouble(), buf.readDouble()));
            }
            
            return new RadarUpdatePayload(state, hasTarget, tx, ty, tz, name, hasLast, lx, ly, lz, remTicks, recall, hasArea, wMinX, wMinZ, wMaxX, wMaxZ, positions, ids, allies);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, RadarUpdatePayload p) {
            // Every write mirrors the decode order above, so a new field must go in at the same
            // point in both methods.
            buf.writeByte(p.state);
            buf.writeBoolean(p.hasTarget);
            if (p.hasTarget) { buf.writeDouble(p.tx); buf.writeDouble(p.ty); buf.writeDouble(p.tz); }
            buf.writeUtf(p.targetName, 64);
            
            buf.writeBoolean(p.hasLastKnown);
            if (p.hasLastKnown) { buf.writeDouble(p.lx); buf.writeDouble(p.ly); buf.writeDouble(p.lz); }
            
            buf.writeVarInt(p.remainingTicks);
            buf.writeBoolean(p.recall);
            
            buf.writeBoolean(p.hasWatchArea);
            if (p.hasWatchArea) { buf.writeDouble(p.wMinX); buf.writeDouble(p.wMinZ); buf.writeDouble(p.wMaxX); buf.writeDouble(p.wMaxZ); }
            
            buf.writeVarInt(p.dronePositions.size());
            for (Vec3 v : p.dronePositions) { buf.writeDouble(v.x); buf.writeDouble(v.y); buf.writeDouble(v.z); }
            // No id count is written, so droneIds must hold exactly one id per position; any other
            // size shifts every later field, including the ally count, when decoded.
            for (int id : p.droneIds) buf.writeVarInt(id);
            buf.writeVarInt(p.allies.size());
            for (AllyMarker a : p.allies) {
                buf.writeUtf(a.name(), 64);
                buf.writeDouble(a.x());
                buf.writeDouble(a.y());
                buf.writeDouble(a.z());
            }
        }
    };

    @Override public Type<? extends CustomPacketPayload> type() { return TYPE; }
}

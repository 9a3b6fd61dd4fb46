/*
 * Keeps shared minimap sketch strokes and pings in static in-memory maps, with one stroke list for
 * each dimension and side. addStroke, erase and clear change the caster's list, and each change
 * that takes effect calls syncToSide, which sends the whole current list to every same-side player
 * in the caster's level. syncTo sends the list to a single player. ping uses its own per-player
 * game-time cooldown map and relays a PingBroadcastPayload to the same players. clearAll empties
 * the stroke lists but leaves the cooldowns in place.
 */
package com.brimerel.flag;

import com.brimerel.net.PingBroadcastPayload;
import com.brimerel.net.SketchSyncPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec2;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Streck på minimapen delas per sida och dimension.
 * Streck sparas INTE mellan server-omstarter.
 */
public final class SketchManager {

    /**
     * Cap on strokes per key; past it the oldest strokes are dropped, so with 96 stored, adding a
     * 97th removes the first one.
     */
    private static final int MAX_STROKES = 96;
    /** dimId + sidonyckel → streck. */
    private static final Map<String, List<SketchSyncPayload.Stroke>> byKey = new HashMap<>();
    /** Ping-cooldown per spelare. */
    private static final Map<UUID, Long> lastPing = new HashMap<>();

    private SketchManager() {}

    /**
     * The key is the dimension location, then "|", then the side string, so two sides in one
     * dimension never share strokes, and neither does one side across two dimensions.
     */
    private static String key(ServerPlayer p) {
        return p.serverLevel().dimension().location() + "|" + FlagManager.sideOf(p);
    }

    public static void addStroke(ServerPlayer caster, byte color, List<Vec2> points) {
        // A stroke needs at least two points to form a segment, so empty or single-point input is
        // ignored without a sync.
        if (points.size() < 2) return;
        List<SketchSyncPayload.Stroke> list = byKey.computeIfAbsent(key(caster), k -> new ArrayList<>());
        list.add(new SketchSyncPayload.Stroke(color, points));
        while (list.size() > MAX_STROKES) list.remove(0);
        syncToSide(caster);
    }

    /** Suddrar bort streck som passerar (x,z) inom radien — alla på sidan ser ändringen. */
    public static void erase(ServerPlayer caster, float x, float z, float radius) {
        List<SketchSyncPayload.Stroke> list = byKey.get(key(caster));
        if (list == null || list.isEmpty()) return;
        // Squared distances avoid a square root; with radius 3, r2 is 9, and a point offset by
        // (2,2) gives 8, which is at most 9, so its stroke is removed.
        float r2 = radius * radius;
        boolean removed = false;
        Iterator<SketchSyncPayload.Stroke> it = list.iterator();
        while (it.hasNext()) {
            SketchSyncPayload.Stroke s = it.next();
            // Only the stored points are tested, not the segments between them, and one point
            // inside the circle removes the whole stroke; Vec2.y holds the world z.
            for (Vec2 p : s.points()) {
                float dx = p.x - x, dz = p.y - z;
                if (dx * dx + dz * dz <= r2) { it.remove(); removed = true; break; }
            }
        }
        // Clients are resynced only when at least one stroke was removed.
        if (removed) syncToSide(caster);
    }

    public static void clear(ServerPlayer caster) {
        // remove returns null when the key had no list, and then the sync is skipped.
        if (byKey.remove(key(caster)) != null) syncToSide(caster);
    }

    /** Skickar sidans aktuella streck till en spelare. */
    public static void syncTo(ServerPlayer player) {
        // With no strokes an empty list is sent, so the client still gets a sync that clears its
        // view.
        List<SketchSyncPayload.Stroke> list = byKey.getOrDefault(key(player), List.of());
        PacketDistributor.sendToPlayer(player, new SketchSyncPayload(list));
    }

    /** Skickar sidans streck till alla spelare på samma sida i dimensionen. */
    private static void syncToSide(ServerPlayer caster) {
        ServerLevel level = caster.serverLevel();
        String side = FlagManager.sideOf(caster);
        // Every recipient gets the same payload object, built from the same list instance.
        List<SketchSyncPayload.Stroke> list = byKey.getOrDefault(key(caster), List.of());
        SketchSyncPayload pkt = new SketchSyncPayload(list);
        // level.players() covers only the caster's dimension, which matches the dimension part of
        // the key.
        for (ServerPlayer other : level.players()) {
            if (FlagManager.sideOf(other).equals(side)) {
                PacketDistributor.sendToPlayer(other, pkt);
            }
        }
    }

    public static void clearAll() {
        byKey.clear();
    }

    /** Ping: visar platsen på minimapen hos spelarens sida. */
    public static void ping(ServerPlayer caster, float x, float z) {
        ServerLevel level = caster.serverLevel();
        // Cooldown ~1 sek per spelare.
        long now = level.getGameTime();
        Long last = lastPing.get(caster.getUUID());
        // Game time counts ticks, so 20 is the cooldown; with last 100, now 115 gives 15 and the
        // ping is dropped, while now 120 passes; a dropped ping leaves the stored time unchanged.
        if (last != null && now - last < 20) return;
        lastPing.put(caster.getUUID(), now);
        String side = FlagManager.sideOf(caster);
        PingBroadcastPayload pkt = new PingBroadcastPayload(x, z, caster.getGameProfile().getName());
        for (ServerPlayer other : level.players()) {
            if (FlagManager.sideOf(other).equals(side)) {
                PacketDistributor.sendToPlayer(other, pkt);
            }
        }
    }
}

package com.brimerel.flag;

import com.brimerel.SwarmConfig;
import com.brimerel.net.CaptureBarPayload;
import com.brimerel.net.FlagsPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Capture flags from the SERVER config. A side is a scoreboard team, or a lone player without one.
 * Flag state lives only while the server runs.
 */
public final class FlagManager {

    /** A lone side needs this many ticks inside the zone to take a flag: 1/200 a tick. */
    private static final int CAPTURE_TICKS = 200;

    /** One configured flag and its capture state. */
    public static final class Flag {
        public final String letter;
        public final int x, y, z, radius;
        @Nullable private String owner;
        @Nullable private String capturer;
        private int captureTicks;
        private boolean contested;

        Flag(String letter, int x, int y, int z, int radius) {
            this.letter = letter; this.x = x; this.y = y; this.z = z; this.radius = radius;
        }

        /** Horizontal distance to the block centre, within the radius. */
        boolean contains(ServerPlayer p) {
            double dx = p.getX() - (x + 0.5), dz = p.getZ() - (z + 0.5);
            return dx * dx + dz * dz <= (double) radius * radius;
        }

        float progress() { return captureTicks / (float) CAPTURE_TICKS; }
    }

    /** The config list the flags were read from; a new list from the config reads them again. */
    @Nullable private static List<? extends String> source;
    private static final Map<String, Flag> byLetter = new LinkedHashMap<>();
    /** The capture bar each player is shown, by letter. */
    private static final Map<UUID, String> shownBars = new HashMap<>();

    private FlagManager() {}

    public static String sideOf(ServerPlayer player) {
        return player.getTeam() != null ? player.getTeam().getName() : player.getGameProfile().getName();
    }

    private static Map<String, Flag> flags() {
        List<? extends String> entries = SwarmConfig.FLAGS.get();
        if (entries != source) {
            source = entries;
            byLetter.clear();
            for (String entry : entries) {
                // "<letter> <x> <y> <z> <radius>"
                String[] p = entry.trim().split("\\s+");
                byLetter.put(p[0], new Flag(p[0], Integer.parseInt(p[1]), Integer.parseInt(p[2]),
                        Integer.parseInt(p[3]), Integer.parseInt(p[4])));
            }
        }
        return byLetter;
    }

    @Nullable
    public static Flag flag(String letter) {
        return flags().get(letter);
    }

    /** Letters of the flags the side owns, in config order. */
    public static List<String> ownedLetters(String side) {
        List<String> out = new ArrayList<>();
        for (Flag f : flags().values()) {
            if (side.equals(f.owner)) out.add(f.letter);
        }
        return out;
    }

    public static void tick(MinecraftServer server) {
        Map<UUID, String> bars = new HashMap<>();
        for (Flag f : flags().values()) {
            List<ServerPlayer> inside = new ArrayList<>();
            Set<String> sides = new HashSet<>();
            for (ServerPlayer p : server.overworld().players()) {
                if (p.isAlive() && !p.isSpectator() && f.contains(p)) {
                    inside.add(p);
                    sides.add(sideOf(p));
                }
            }
            // Two or more sides hold the progress where it is.
            f.contested = sides.size() >= 2;
            if (!f.contested) {
                String side = sides.size() == 1 ? sides.iterator().next() : null;
                if (side == null || side.equals(f.owner)) {
                    f.capturer = null;
                    f.captureTicks = 0;
                } else {
                    // Another side taking over starts again from 0.
                    if (!side.equals(f.capturer)) f.captureTicks = 0;
                    f.capturer = side;
                    if (++f.captureTicks >= CAPTURE_TICKS) {
                        f.owner = side;
                        f.capturer = null;
                        f.captureTicks = 0;
                    }
                }
            }
            if (f.contested || f.capturer != null) {
                CaptureBarPayload bar = new CaptureBarPayload(f.letter, f.progress(), f.contested, true);
                for (ServerPlayer p : inside) {
                    PacketDistributor.sendToPlayer(p, bar);
                    bars.put(p.getUUID(), f.letter);
                }
            }
        }
        // A bar no longer sent is hidden once.
        shownBars.forEach((id, letter) -> {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            if (p != null && !letter.equals(bars.get(id))) PacketDistributor.sendToPlayer(p, CaptureBarPayload.hide(letter));
        });
        shownBars.clear();
        shownBars.putAll(bars);

        if (server.getTickCount() % 20 == 0) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                PacketDistributor.sendToPlayer(p, flagsFor(sideOf(p)));
            }
        }
    }

    private static FlagsPayload flagsFor(String side) {
        List<FlagsPayload.FlagInfo> list = new ArrayList<>();
        for (Flag f : flags().values()) {
            list.add(new FlagsPayload.FlagInfo(f.letter, f.x, f.y, f.z, f.radius, relation(side, f.owner),
                    f.owner == null ? "" : f.owner, f.progress(), relation(side, f.capturer), f.contested));
        }
        return new FlagsPayload(list);
    }

    /** 1 own, 2 enemy, 0 nobody's. */
    private static byte relation(String viewer, @Nullable String side) {
        return side == null ? (byte) 0 : side.equals(viewer) ? (byte) 1 : (byte) 2;
    }

    /** Forgets owners and capture state, and reads the config again on next use. */
    public static void clear() {
        source = null;
        byLetter.clear();
        shownBars.clear();
    }
}

/*
 * Static client-side holder for data pushed by the server: flag positions, the active capture bar,
 * sketch strokes and recent pings, read by rendering code such as the capture bar overlay. Payload
 * handlers write through the apply and add methods, and ClientHudState.tick ages pings through
 * tickPings. clear runs on logout and resets only flags and the capture bar, so sketches and pings
 * stay in place.
 */
package com.brimerel.client;

import com.brimerel.net.CaptureBarPayload;
import com.brimerel.net.FlagsPayload;
import com.brimerel.net.SketchSyncPayload;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/** Клиентский снимок позиций флагов для тактической карты. */
public final class ClientFlagState {
    private static List<FlagsPayload.FlagInfo> flags = List.of();
    /** Текущая полоса захвата точки. */
    @Nullable
    private static CaptureBarPayload captureBar;

    private ClientFlagState() {}

    public static void applyFlags(FlagsPayload payload) {
        // The payload's list is kept by reference and replaced as a whole on each packet.
        flags = payload.flags();
    }

    public static void applyCaptureBar(CaptureBarPayload payload) {
        // A hide packet clears the bar only when no bar is shown or it names the letter currently
        // shown, so a late hide for flag A cannot remove a bar that has moved on to flag B. A
        // visible packet always replaces the current bar.
        if (!payload.visible()) {
            if (captureBar == null || captureBar.letter().equals(payload.letter())) {
                captureBar = null;
            }
        } else {
            captureBar = payload;
        }
    }

    @Nullable
    public static CaptureBarPayload captureBar() {
        return captureBar;
    }

    public static List<FlagsPayload.FlagInfo> flags() {
        return flags;
    }

    // ── Доска эскизов и пинги — клиентский снимок ──
    private static List<SketchSyncPayload.Stroke> sketches = List.of();

    public static void applySketches(List<SketchSyncPayload.Stroke> list) {
        sketches = list;
    }

    public static List<SketchSyncPayload.Stroke> sketches() {
        return sketches;
    }

    /** Пинг живёт на холсте несколько секунд. */
    public static final int PING_TTL = 200;
    public static final class Ping {
        public final float x, z;
        public final String sender;
        public int ttl = PING_TTL;
        Ping(float x, float z, String sender) {
            this.x = x; this.z = z; this.sender = sender;
        }
    }
    private static final List<Ping> pings = new ArrayList<>();

    public static void addPing(float x, float z, String sender) {
        // Keeps at most the 16 newest pings by dropping from the front, so adding a 17th removes
        // the oldest.
        pings.add(new Ping(x, z, sender));
        while (pings.size() > 16) pings.remove(0);
    }

    public static List<Ping> pings() {
        return pings;
    }

    public static void tickPings() {
        // Each ping's ttl is decremented before the test, so a ping starting at PING_TTL = 200 is
        // removed on the 200th call; this shrinks the same list that pings() returns.
        pings.removeIf(p -> --p.ttl <= 0);
    }

    public static void clear() {
        flags = List.of();
        captureBar = null;
    }

    /** Цвет relation-кода для маркеров на карте. */
    public static int relationColor(byte relation) {
        // Code 1 maps to blue and 2 to red; 0 and any other byte fall through to grey.
        return switch (relation) {
            case 1 -> 0xFF3D8BFF;  // свои — синий
            case 2 -> 0xFFFF3535;  // враги — красный
            default -> 0xFFB8B8B8; // нейтрал
        };
    }
}

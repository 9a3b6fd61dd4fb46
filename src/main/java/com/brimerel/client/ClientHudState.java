/*
 * Client copy of the HUD status sent by the server, with a per-tick countdown. apply overwrites
 * the status and remaining ticks from each HudStatusPayload. tick, driven by the client tick,
 * counts the searching timer down and returns the lost status to CLEAR when its hold runs out. It
 * also ages pings in ClientFlagState, so pings expire only while this tick runs.
 */
package com.brimerel.client;

import com.brimerel.SwarmConfig;
import com.brimerel.net.HudStatusPayload;

/** Хранит клиентское состояние HUD, обновляемое пакетами. */
public final class ClientHudState {
    public static final byte CLEAR = 0;

    private static byte status = CLEAR;
    private static int remainingTicks = 0;
    private static int lostHoldTicks = 0;

    private ClientHudState() {}

    public static void apply(HudStatusPayload payload) {
        status = payload.status();
        remainingTicks = payload.remainingTicks();
        // 3 — цель потеряна: держим статус заданное время
        if (status == HudStatusPayload.STATUS_LOST) {
            // A positive remainingTicks in a lost packet sets the hold; otherwise
            // LOST_HUD_HOLD_TICKS applies, e.g. 0 gives 200 ticks before the status clears.
            lostHoldTicks = payload.remainingTicks() > 0 ? payload.remainingTicks() : SwarmConfig.LOST_HUD_HOLD_TICKS;
        }
    }

    /** Тик, вызывается клиентским тиком. Гасит статус потери цели по таймеру. */
    public static void tick() {
        switch (status) {
            case HudStatusPayload.STATUS_SEARCHING -> {
                // The searching countdown stops at 0 and never changes the status itself.
                if (remainingTicks > 0) remainingTicks--;
            }
            case HudStatusPayload.STATUS_LOST -> {
                lostHoldTicks--;
                if (lostHoldTicks <= 0) {
                    status = CLEAR;
                }
            }
            default -> { }
        }
        // Пинги гаснут со временем
        ClientFlagState.tickPings();
    }

    public static byte status() {
        return status;
    }

    public static int remainingTicks() {
        return remainingTicks;
    }
}

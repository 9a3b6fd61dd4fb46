/*
 * Client-side entry points for server payloads, each handing its payload to the matching state
 * holder, overlay or screen. Status, alert, flag, capture and sketch packets update
 * ClientHudState, OwnerAlertOverlay and ClientFlagState. Radar-map and deploy packets open or
 * close screens through Minecraft.setScreen, and radar updates feed both an open RadarScreen and
 * DroneCameraManager.
 */
package com.brimerel.client;

import com.brimerel.net.CaptureBarPayload;
import com.brimerel.net.DeployClosePayload;
import com.brimerel.net.DeployStartPayload;
import com.brimerel.net.FlagsPayload;
import com.brimerel.net.HudStatusPayload;
import com.brimerel.net.OwnerAlertPayload;
import com.brimerel.net.PingBroadcastPayload;
import com.brimerel.net.RadarMapPayload;
import com.brimerel.net.RadarUpdatePayload;
import com.brimerel.net.SketchSyncPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;

/** Обработчики серверных пакетов на клиенте. */
public final class ClientPayloadHandler {
    private ClientPayloadHandler() {}

    public static void handleHudStatus(HudStatusPayload payload) {
        ClientHudState.apply(payload);
    }

    public static void handleOwnerAlert(OwnerAlertPayload payload) {
        OwnerAlertOverlay.setState(payload.state());
    }

    public static void handleFlags(FlagsPayload payload) {
        ClientFlagState.applyFlags(payload);
    }

    public static void handleCaptureBar(CaptureBarPayload payload) {
        ClientFlagState.applyCaptureBar(payload);
    }

    public static void handleSketchSync(SketchSyncPayload payload) {
        ClientFlagState.applySketches(payload.strokes());
    }

    public static void handlePing(PingBroadcastPayload payload) {
        ClientFlagState.addPing(payload.x(), payload.z(), payload.sender());
        // Короткий сигнал, если звук в радаре включён
        Minecraft mc = Minecraft.getInstance();
        // The ping is stored either way; the chime plays only when radar sound is on and a player
        // exists.
        if (RadarScreen.soundEnabled && mc.player != null) {
            mc.player.playSound(SoundEvents.NOTE_BLOCK_CHIME.value(), 0.35F, 1.6F);
        }
    }

    public static void handleRadarMap(RadarMapPayload payload) {
        // Every map packet opens a fresh RadarScreen, replacing any open screen.
        Minecraft.getInstance().setScreen(new RadarScreen(payload));
    }

    public static void handleDeployStart(DeployStartPayload payload) {
        // The deploy screen gets the offered letters and wait ticks straight from the packet and
        // replaces whatever screen is open.
        Minecraft.getInstance()
                .setScreen(new DeployScreen(payload.letters(), payload.waitTicks()));
    }

    public static void handleDeployClose(DeployClosePayload payload) {
        // Only a DeployScreen is closed, so a close packet arriving after the player has moved to
        // another screen leaves that screen open.
        if (Minecraft.getInstance().screen instanceof DeployScreen) {
            Minecraft.getInstance().setScreen(null);
        }
    }

    public static void handleRadarUpdate(RadarUpdatePayload payload) {
        // Обновляем радар, если он открыт
        if (Minecraft.getInstance().screen instanceof RadarScreen screen) {
            // With no RadarScreen open, the update is dropped for the radar, yet the camera
            // manager below still receives it.
            screen.acceptUpdate(payload);
        }
        // Обновление камеры дрона
        DroneCameraManager.updateFrom(payload);
    }
}

package com.brimerel.client;

import com.brimerel.BrimeRelOps;
import com.brimerel.net.RadarUpdatePayload;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;

/**
 * Client-side drone camera. While active and the RadarScreen is open, the camera follows the drone
 * at {@code index} in the drone id list shipped with radar updates, and falls back to the player
 * when that drone is missing or out of range. Leaving the RadarScreen tears the view down.
 */
@EventBusSubscriber(modid = BrimeRelOps.MODID, value = Dist.CLIENT)
public final class DroneCameraManager {
    private DroneCameraManager() { }

    /** Beyond this distance between player and drone the view drops back to the player. */
    private static final double MAX_SIGNAL_DIST = 128.0;

    private static boolean active;
    /** Whether the camera is actually on a drone this tick. */
    private static boolean signal;
    private static int index;
    /**
     * Replaced wholesale by each radar update. It starts empty, so no drone is followed before the
     * first one arrives.
     */
    private static List<Integer> droneIds = List.of();

    /**
     * Null outside a session. exit() restores it only when one was saved.
     */
    @Nullable private static CameraType prevCameraType;
    private static boolean prevHideGui;

    /** Activates the drone camera, forcing first person and hiding the HUD. Idempotent. */
    public static void enter() {
        if (active) return;
        active = true;
        // Set false so hasSignal() reports false until a tick has actually found the drone.
        signal = false; // no signal until the next tick finds the drone
        Minecraft mc = Minecraft.getInstance();
        prevCameraType = mc.options.getCameraType();
        mc.options.setCameraType(CameraType.FIRST_PERSON); // force 1st-person, remember the old one
        prevHideGui = mc.options.hideGui;
        mc.options.hideGui = true;
    }

    /** Gives the camera back to the player and restores the saved options. Idempotent. */
    public static void exit() {
        if (!active) return;
        active = false;
        signal = false;
        Minecraft mc = Minecraft.getInstance();
        // The camera returns to the player before options are restored, so no tick is left viewing
        // the drone.
        if (mc.player != null) mc.setCameraEntity(mc.player);
        if (prevCameraType != null) { mc.options.setCameraType(prevCameraType); prevCameraType = null; }
        mc.options.hideGui = prevHideGui;
    }

    public static boolean active() { return active; }
    /** Whether the camera is currently on a drone (vs on the player / out of range). */
    public static boolean hasSignal() { return signal; }
    public static int index() { return index; }
    public static int count() { return droneIds.size(); }

    public static void cycle(int delta) {
        if (droneIds.isEmpty()) return;
        // floorMod wraps backwards too: index 0, delta -1, three drones gives 2.
        index = Math.floorMod(index + delta, droneIds.size());
    }

    /** Refresh the drone id list from a radar update and clamp the index. */
    public static void updateFrom(RadarUpdatePayload p) {
        droneIds = p.droneIds();
        // A shrunk list pulls the index to the last drone; an empty list gives 0.
        if (index >= droneIds.size()) index = Math.max(0, droneIds.size() - 1);
    }

    /** Each tick, steer the local camera onto the selected drone. */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (!active) return;
        Minecraft mc = Minecraft.getInstance();
        // End the session as soon as the radar screen is gone.
        if (mc.player == null || mc.level == null || !(mc.screen instanceof RadarScreen)) {
            exit();
            return;
        }
        // Re-check the signal every tick and fall back to the player as soon as the drone is gone
        // or out of range.
        signal = false;
        // Still guarded, because cycle() and updateFrom() leave index at 0 on an empty list.
        if (!droneIds.isEmpty() && index < droneIds.size()) {
            Entity drone = mc.level.getEntity(droneIds.get(index));
            if (drone != null && !drone.isRemoved()
                    && drone.position().distanceTo(mc.player.position()) <= MAX_SIGNAL_DIST) {
                signal = true;
                // Only switches when needed, so the camera entity isn't re-set every tick.
                if (mc.getCameraEntity() != drone) mc.setCameraEntity(drone);
            }
        }
        if (!signal && mc.getCameraEntity() != mc.player) {
            mc.setCameraEntity(mc.player);
        }
    }

    /** Hide the first-person hand while the drone camera is active. */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        if (active) event.setCanceled(true);
    }
}

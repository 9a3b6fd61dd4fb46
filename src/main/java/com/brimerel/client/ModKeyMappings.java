/*
 * Declares one in-game key, X by default, and registers it on the mod event bus. Each client tick
 * on the game bus drains its queued presses and sends an open-radar request to the server for each
 * press made while a player exists and no screen is open. Registration and ticking sit in separate
 * nested subscribers because they arrive on different event buses.
 */
package com.brimerel.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.brimerel.BrimeRelOps;
import com.brimerel.net.OpenRadarPayload;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Keybindings: the rebindable key that opens the radar by asking the server.
 *
 * <p>Default: X.
 */
public final class ModKeyMappings {

    /**
     * The in-game conflict context lets the key share its binding with keys used only in GUI
     * screens.
     */
    public static final KeyMapping OPEN_RADAR = new KeyMapping(
            "key.brimerel.open_radar",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_X,
            "key.categories.brimerel");

    private ModKeyMappings() {
    }

    @EventBusSubscriber(modid = BrimeRelOps.MODID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class ModBus {
        @SubscribeEvent
        public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
            event.register(OPEN_RADAR);
        }
    }

    @EventBusSubscriber(modid = BrimeRelOps.MODID, value = Dist.CLIENT)
    public static final class GameBus {
        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();
            // The loop consumes every press queued since the last tick; presses made while a
            // screen is open are consumed and dropped, not held for later.
            while (OPEN_RADAR.consumeClick()) {
                // Never request the radar on top of an open screen.
                if (mc.player != null && mc.screen == null) {
                    PacketDistributor.sendToServer(OpenRadarPayload.INSTANCE);
                }
            }
        }
    }
}

package com.brimerel.client;

import com.brimerel.BrimeRelOps;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/** Подписки клиента: HUD-оверлеи и клиентский тик. */
public final class ClientEvents {
    private ClientEvents() {}

    /**
     * Client-only subscriber, so the overlay classes are never loaded on a dedicated server.
     */
    @EventBusSubscriber(value = Dist.CLIENT, modid = BrimeRelOps.MODID, bus = EventBusSubscriber.Bus.MOD)
    public static final class ModBus {
        /**
         * All four layers are anchored above the vanilla crosshair layer. Each id must be unique
         * in the "brimerel" namespace.
         */
        @SubscribeEvent
        public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
            // HUD преследуемого игрока
            event.registerAbove(VanillaGuiLayers.CROSSHAIR, BrimeRelOps.id("hunted_hud"), new HuntedHudOverlay());
            // Предупреждение владельцу
            event.registerAbove(VanillaGuiLayers.CROSSHAIR, BrimeRelOps.id("owner_alert"), new OwnerAlertOverlay());
            // Полоса захвата флага
            event.registerAbove(VanillaGuiLayers.CROSSHAIR, BrimeRelOps.id("capture_bar"), new CaptureBarOverlay());
            // HUD захвата точки
            event.registerAbove(VanillaGuiLayers.CROSSHAIR, BrimeRelOps.id("flag_capture_hud"),
                    new FlagCaptureHudOverlay());
        }
    }

    /**
     * Game bus, not mod bus. Post fires once per client tick, after the tick has run.
     */
    @EventBusSubscriber(value = Dist.CLIENT, modid = BrimeRelOps.MODID)
    public static final class GameBus {
        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            // Drives the HUD timers and ping expiry, so both count in client ticks.
            ClientHudState.tick();
        }

        /** The flags belong to the server being left. */
        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            ClientFlagState.clear();
        }
    }
}

/*
 * Mod entry point. The constructor attaches the item and attachment registries, network payload
 * registration and a creative-tab listener to the mod event bus, then registers the server config
 * spec from SwarmConfig. The id helper builds resource locations in the mod namespace, as the
 * client layer registration does.
 */
package com.brimerel;

import com.brimerel.net.SwarmNetworking;
import com.brimerel.registry.ModAttachments;
import com.brimerel.registry.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

@Mod(BrimeRelOps.MODID)
public class BrimeRelOps {
    public static final String MODID = "brimerel";

    public BrimeRelOps(IEventBus modBus, ModContainer container) {
        ModItems.ITEMS.register(modBus);
        ModAttachments.ATTACHMENTS.register(modBus);
        // Only the listener is added here; SwarmNetworking.register runs later, when the bus fires
        // its matching event, not during this constructor.
        modBus.addListener(SwarmNetworking::register);
        modBus.addListener(this::addCreative);
        // SERVER type means these values are loaded per world from the server config; touching
        // SwarmConfig.SPEC runs its static initializer, so the spec is fully built by this call.
        container.registerConfig(ModConfig.Type.SERVER, SwarmConfig.SPEC);
    }

    /**
     * Called once for each creative tab being built; the key check keeps the tracking device out
     * of every other tab, so if no tab has that key the item is listed nowhere.
     */
    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Трекер добавляем во вкладку предметов SBW
        if (event.getTabKey().location().equals(
                ResourceLocation.fromNamespaceAndPath("superbwarfare", "item"))) {
            event.accept(ModItems.TRACKING_DEVICE.get());
        }
    }

    /**
     * Builds an id in this mod's namespace, e.g. "hunted_hud" becomes "brimerel:hunted_hud".
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}

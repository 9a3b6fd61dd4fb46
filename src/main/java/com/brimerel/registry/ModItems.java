/*
 * Registers the mod's items under the mod id through a deferred item register; the tracking device
 * is the only entry.
 */
package com.brimerel.registry;

import com.brimerel.BrimeRelOps;
import com.brimerel.item.TrackingDeviceItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Предметы мода.
 */
public final class ModItems {

    /**
     * Items registered under the "brimerel" namespace.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(BrimeRelOps.MODID);

    /**
     * A stack size of 1 keeps each device in its own stack.
     */
    public static final DeferredItem<Item> TRACKING_DEVICE = ITEMS.register("tracking_device",
            () -> new TrackingDeviceItem(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    private ModItems() {}
}

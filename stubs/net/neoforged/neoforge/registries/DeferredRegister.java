// Stand-in for NeoForge 21.1: a plain replacement of the host's class for this project's build and tests.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

/** Creates its entries when registered on the mod bus and keeps their ids, as the host's registries do. */
public class DeferredRegister<T> {
    private static final Map<Object, ResourceLocation> KEYS = new IdentityHashMap<>();
    private static final Map<ResourceLocation, Object> VALUES = new HashMap<>();

    private final String namespace;
    private final List<Map.Entry<DeferredHolder<T, ?>, Supplier<?>>> entries = new ArrayList<>();

    protected DeferredRegister(String namespace) {
        this.namespace = namespace;
    }

    /**
     * The registry argument is ignored, and all registers share one static id map, so the same id
     * in two registries counts as a duplicate here, unlike NeoForge, which keeps ids per registry.
     */
    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return new DeferredRegister<>(namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        return add(new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name)), factory);
    }

    <I extends T, H extends DeferredHolder<T, I>> H add(H holder, Supplier<? extends I> factory) {
        entries.add(Map.entry(holder, factory));
        return holder;
    }

    @SuppressWarnings("unchecked")
    public void register(IEventBus bus) {
        // The bus is ignored and each entry is created at once, unlike NeoForge, which creates
        // entries when the bus fires its registry event.
        for (Map.Entry<DeferredHolder<T, ?>, Supplier<?>> e : entries) {
            DeferredHolder<Object, Object> holder = (DeferredHolder<Object, Object>) (DeferredHolder<?, ?>) e.getKey();
            if (VALUES.containsKey(holder.getId())) throw new IllegalStateException("Duplicate id " + holder.getId());
            holder.value = e.getValue().get();
            KEYS.put(holder.value, holder.getId());
            VALUES.put(holder.getId(), holder.value);
        }
    }

    /** The id a registered object was registered under, or null. */
    @Nullable
    public static ResourceLocation keyOf(Object value) {
        return KEYS.get(value);
    }

    @Nullable
    public static Object byKey(ResourceLocation id) {
        return VALUES.get(id);
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(namespace);
        }

        @Override
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> factory) {
            return add(new DeferredItem<>(ResourceLocation.fromNamespaceAndPath(namespace(), name)), factory);
        }
    }

    String namespace() { return namespace; }
}

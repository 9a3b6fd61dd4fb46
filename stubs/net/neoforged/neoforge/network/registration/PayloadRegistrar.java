// Stand-in for NeoForge 21.1: a plain replacement of the host's class for this project's build and tests.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** Keeps, per payload type id, the codec, the handler and the direction in one static registry. */
public class PayloadRegistrar {
    /** One registered payload type (glue). */
    public record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toClient) { }

    private static final Map<ResourceLocation, Entry<?>> REGISTRY = new HashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Entry<>(type, codec, handler, true));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(new Entry<>(type, codec, handler, false));
    }

    private PayloadRegistrar add(Entry<?> entry) {
        ResourceLocation id = entry.type().id();
        synchronized (REGISTRY) {
            if (REGISTRY.containsKey(id))
                throw new IllegalStateException("Payload type " + id + " is already registered");
            REGISTRY.put(id, entry);
        }
        return this;
    }

    /** Glue: the entry registered for this type id, or null. */
    @Nullable
    public static Entry<?> find(ResourceLocation id) {
        synchronized (REGISTRY) {
            return REGISTRY.get(id);
        }
    }
}

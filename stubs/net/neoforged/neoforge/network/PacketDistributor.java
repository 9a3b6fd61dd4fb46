// Stand-in for NeoForge 21.1: a plain replacement of the host's class for this project's build and tests.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Each payload goes through its registered codec (encode, then decode) and the decoded copy is what
 * arrives. A client-bound payload is kept in the player's received list and handled when the local
 * client plays that player; a server-bound payload is handled with the local client's server player.
 */
public final class PacketDistributor {
    private PacketDistributor() { }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliverToPlayer(player, payload);
        for (CustomPacketPayload p : payloads) deliverToPlayer(player, p);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliverToServer(payload);
        for (CustomPacketPayload p : payloads) deliverToServer(p);
    }

    private static void deliverToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Entry<?> entry = entryFor(payload, true);
        CustomPacketPayload received = roundTrip(entry, payload);
        player.received.add(received);
        LocalPlayer local = Minecraft.getInstance().player;
        if (local != null && local.serverPlayer == player) handle(entry, received, () -> local);
    }

    private static void deliverToServer(CustomPacketPayload payload) {
        LocalPlayer local = Minecraft.getInstance().player;
        if (local == null)
            throw new IllegalStateException("Cannot send " + payload.type().id() + " to the server without a local player");
        PayloadRegistrar.Entry<?> entry = entryFor(payload, false);
        CustomPacketPayload received = roundTrip(entry, payload);
        ServerPlayer sender = local.serverPlayer;
        handle(entry, received, () -> sender);
    }

    private static PayloadRegistrar.Entry<?> entryFor(CustomPacketPayload payload, boolean toClient) {
        PayloadRegistrar.Entry<?> entry = PayloadRegistrar.find(payload.type().id());
        if (entry == null)
            throw new IllegalStateException("Payload type " + payload.type().id() + " is not registered");
        if (entry.toClient() != toClient)
            throw new IllegalStateException("Payload type " + payload.type().id() + " is registered for the "
                    + (entry.toClient() ? "client" : "server") + ", not the " + (toClient ? "client" : "server"));
        return entry;
    }

    /** Encodes into a fresh buffer and decodes back; bytes left unread fail, as in the game. */
    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> T roundTrip(PayloadRegistrar.Entry<T> entry, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        entry.codec().encode(buf, (T) payload);
        T decoded = entry.codec().decode(buf);
        if (buf.readableBytes() > 0)
            throw new IllegalStateException("Payload " + entry.type().id() + " left " + buf.readableBytes() + " bytes unread");
        return decoded;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(PayloadRegistrar.Entry<T> entry, CustomPacketPayload payload, IPayloadContext ctx) {
        entry.handler().handle((T) payload, ctx);
    }
}

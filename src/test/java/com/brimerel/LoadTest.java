package com.brimerel;

import static org.junit.jupiter.api.Assertions.*;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.brimerel.client.ModKeyMappings;
import com.brimerel.flag.FlagManager;
import com.brimerel.flag.SketchManager;
import com.brimerel.item.TrackingDeviceItem;
import com.brimerel.net.*;
import com.brimerel.registry.ModAttachments;
import com.brimerel.registry.ModItems;
import com.brimerel.swarm.SwarmManager;

import java.util.List;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.junit.jupiter.api.Test;

class LoadTest {

    @Test
    void loadRegistersItemAttachmentPayloadsConfigAndSubscribers() {
        try (TestWorld w = new TestWorld()) {
            ModContainer container = ModLoader.load(BrimeRelOps.class);
            assertInstanceOf(TrackingDeviceItem.class, DeferredRegister.byKey(BrimeRelOps.id("tracking_device")));
            assertSame(ModAttachments.SWARM_MEMBER.get(), DeferredRegister.byKey(BrimeRelOps.id("swarm_member")));
            assertSame(SwarmConfig.SPEC, container.getConfig(ModConfig.Type.SERVER));

            List<CustomPacketPayload.Type<?>> toClient = List.of(HudStatusPayload.TYPE, RadarMapPayload.TYPE,
                    RadarUpdatePayload.TYPE, OwnerAlertPayload.TYPE, FlagsPayload.TYPE, CaptureBarPayload.TYPE,
                    SketchSyncPayload.TYPE, PingBroadcastPayload.TYPE, DeployStartPayload.TYPE, DeployClosePayload.TYPE);
            List<CustomPacketPayload.Type<?>> toServer = List.of(RadarPingPayload.TYPE, RecallPayload.TYPE,
                    WatchAreaPayload.TYPE, OpenRadarPayload.TYPE, SketchStrokePayload.TYPE, SketchErasePayload.TYPE,
                    SketchClearPayload.TYPE, DeployPanPayload.TYPE, DeployFocusPayload.TYPE, PingMarkPayload.TYPE,
                    DeployChoicePayload.TYPE);
            for (List<CustomPacketPayload.Type<?>> types : List.of(toClient, toServer)) {
                for (CustomPacketPayload.Type<?> type : types) {
                    PayloadRegistrar.Entry<?> e = PayloadRegistrar.find(type.id());
                    assertNotNull(e, type.id().toString());
                    assertEquals("11", e.version());
                    assertEquals(types == toClient, e.toClient(), type.id().toString());
                }
            }

            // Subscribers: the key mapping (mod bus) and the server events (game bus).
            assertTrue(w.mc.options.keyMappings.contains(ModKeyMappings.OPEN_RADAR));
            ServerPlayer p = w.player("Op", null, 0, 0);
            p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TRACKING_DEVICE.get()));
            DroneEntity d = w.drone(1, 70, 1);
            assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(p, InteractionHand.MAIN_HAND, d))
                    .isCanceled());
            assertNotNull(SwarmManager.find(p.getUUID()));
        }
    }

    @Test
    void serverStopClearsSwarmsSketchesFlagsAndDeploys() {
        try (TestWorld w = new TestWorld()) {
            SwarmConfig.FLAGS.set(List.of("A 0 64 0 5"));
            ServerPlayer p = w.operator("Op", "red", 0.5, 0.5);
            p.interactOn(w.drone(2, 70, 2), InteractionHand.MAIN_HAND);
            PacketDistributor.sendToServer(new SketchStrokePayload((byte) 0, List.of(new Vec2(0, 0), new Vec2(5, 5))));
            assertEquals(1, TestWorld.last(p, SketchSyncPayload.class).strokes().size());
            w.tick(200);
            assertNotNull(SwarmManager.find(p.getUUID()));
            assertEquals(List.of("A"), FlagManager.ownedLetters("red"));
            w.server.getPlayerList().respawn(p, new Vec3(30, 64, 30));
            assertNotNull(TestWorld.last(p, DeployStartPayload.class));

            w.server.stopServer();
            assertNull(SwarmManager.find(p.getUUID()));
            assertEquals(List.of(), FlagManager.ownedLetters("red"));
            SketchManager.syncTo(p);
            assertTrue(TestWorld.last(p, SketchSyncPayload.class).strokes().isEmpty());
            PacketDistributor.sendToServer(new DeployChoicePayload("A"));
            assertNull(TestWorld.last(p, DeployClosePayload.class), "deploy forgotten");
        }
    }
}

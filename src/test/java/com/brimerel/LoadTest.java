/*
 * Tests of mod loading and server shutdown, each run inside a TestWorld that the
 * try-with-resources closes. The first test loads the mod class through ModLoader and checks that
 * the registries, the server config spec and the client key mapping are in place. The second
 * builds live state and then checks that stopping the server undoes all of it. That state is a
 * recruited drone, a flag owned by red, a stored sketch stroke, and a respawn that starts
 * deployment. After the stop it checks the player's mode and position and the swarm, flag and
 * sketch stores.
 */
package com.brimerel;

import static org.junit.jupiter.api.Assertions.*;

import com.brimerel.client.ModKeyMappings;
import com.brimerel.flag.FlagManager;
import com.brimerel.flag.SketchManager;
import com.brimerel.item.TrackingDeviceItem;
import com.brimerel.net.DeployStartPayload;
import com.brimerel.net.SketchStrokePayload;
import com.brimerel.net.SketchSyncPayload;
import com.brimerel.registry.ModAttachments;
import com.brimerel.swarm.SwarmManager;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.junit.jupiter.api.Test;

class LoadTest {

    @Test
    void loadRegistersItemAttachmentConfigAndSubscribers() {
        try (TestWorld w = new TestWorld()) {
            // The returned container is what the config check below reads its SERVER spec from.
            ModContainer container = ModLoader.load(BrimeRelOps.class);
            // Looks the entry up by the mod's id, and the item under that name must be an instance
            // of the tracking device class.
            assertInstanceOf(TrackingDeviceItem.class, DeferredRegister.byKey(BrimeRelOps.id("tracking_device")));
            assertSame(ModAttachments.SWARM_MEMBER.get(), DeferredRegister.byKey(BrimeRelOps.id("swarm_member")));
            // assertSame demands the very SwarmConfig.SPEC object, not an equal copy.
            assertSame(SwarmConfig.SPEC, container.getConfig(ModConfig.Type.SERVER));
            // The key mapping's subscriber on the mod bus.
            assertTrue(w.mc.options.keyMappings.contains(ModKeyMappings.OPEN_RADAR));
        }
    }

    @Test
    void serverStopLogsDeployingPlayersOutAndClearsSwarmsSketchesAndFlags() {
        try (TestWorld w = new TestWorld()) {
            // A single flag entry, letter A, so that after the ticks below red can be checked for
            // owning exactly that letter.
            SwarmConfig.FLAGS.set(List.of("A 0 64 0 5"));
            ServerPlayer p = w.operator("Op", "red", 0.5, 0.5);
            // Using the device on the drone recruits it, which creates the swarm found later by
            // the player's UUID.
            p.interactOn(w.drone(2, 70, 2), InteractionHand.MAIN_HAND);
            // A two-point stroke in colour 0; two points are the fewest the server accepts.
            PacketDistributor.sendToServer(new SketchStrokePayload((byte) 0, List.of(new Vec2(0, 0), new Vec2(5, 5))));
            // The server answers a stroke with a sync of the side's strokes, so exactly one stroke
            // is stored before the stop.
            assertEquals(1, TestWorld.last(p, SketchSyncPayload.class).strokes().size());
            // 200 ticks, ten seconds, after which red is expected to own flag A.
            w.tick(200);
            assertNotNull(SwarmManager.find(p.getUUID()));
            assertEquals(List.of("A"), FlagManager.ownedLetters("red"));
            // The respawn is what sends DeployStartPayload, putting the player into the deploying
            // state the shutdown must undo.
            w.server.getPlayerList().respawn(p, new Vec3(30, 64, 30));
            assertNotNull(TestWorld.last(p, DeployStartPayload.class));

            w.server.stopServer();
            // After the stop the deploying player is expected back in survival and still at the
            // respawn point.
            assertEquals(GameType.SURVIVAL, p.gameMode.getGameModeForPlayer());
            assertEquals(new Vec3(30, 64, 30), p.position());
            assertNull(SwarmManager.find(p.getUUID()));
            assertEquals(List.of(), FlagManager.ownedLetters("red"));
            // Asks for a fresh sync so the last payload shows the store after the stop rather than
            // the one from before.
            SketchManager.syncTo(p);
            assertTrue(TestWorld.last(p, SketchSyncPayload.class).strokes().isEmpty());
        }
    }
}

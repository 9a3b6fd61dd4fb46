/*
 * JUnit tests drive DeployManager in a TestWorld: players respawn through the player list, and
 * focus, pan and choice arrive as payloads sent from the client. A side takes a flag by standing
 * one player on it for 200 ticks. The tests then check position, game mode and whether a start or
 * close payload arrived.
 */
package com.brimerel;

import static org.junit.jupiter.api.Assertions.*;

import com.brimerel.net.DeployChoicePayload;
import com.brimerel.net.DeployClosePayload;
import com.brimerel.net.DeployFocusPayload;
import com.brimerel.net.DeployPanPayload;
import com.brimerel.net.DeployStartPayload;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class DeployTest {
    static final Vec3 SPAWN = new Vec3(30.5, 64, 30.5);

    /** Flags A at (0, 0) and B at (100, 0). */
    static void flags() {
        // Radius 5 around each block centre; A's camera point is (0.5, 114, 0.5), 50 above y 64.
        SwarmConfig.FLAGS.set(List.of("A 0 64 0 5", "B 100 64 0 5"));
    }

    /** Stands the player on the flag until its side takes it. */
    static void capture(TestWorld w, ServerPlayer p, double x) {
        // At the block centre a lone side needs exactly the 200 capture ticks; (60, 64, 60) is
        // well outside both radii, so the player stops holding the zone.
        p.teleportTo(x + 0.5, 64, 0.5);
        w.tick(200);
        p.teleportTo(60, 64, 60);
    }

    static ServerPlayer respawnDeploying(TestWorld w, ServerPlayer p) {
        w.server.getPlayerList().respawn(p, SPAWN);
        // Spectator mode shows that DeployManager.start found an owned flag.
        assertEquals(GameType.SPECTATOR, p.gameMode.getGameModeForPlayer());
        return p;
    }

    @Test
    void noPickerWithoutAFlagOrOutOfTheEndAndNoCameraMovesOutsideADeploy() {
        try (TestWorld w = new TestWorld()) {
            flags();
            ServerPlayer ann = w.operator("Ann", "red", 60, 60);
            // With no flag owned, start returns before storing anything, so the capture below runs
            // with Ann in survival.
            w.server.getPlayerList().respawn(ann, SPAWN);          // red owns no flag yet
            capture(w, ann, 0);
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(ann, true));   // the End's exit portal
            assertNull(TestWorld.last(ann, DeployStartPayload.class));
            assertEquals(GameType.SURVIVAL, ann.gameMode.getGameModeForPlayer());

            // With no deploy stored, focus, pan and choice are all ignored, so Ann stays where
            // capture left her.
            PacketDistributor.sendToServer(new DeployFocusPayload("A"));
            PacketDistributor.sendToServer(new DeployPanPayload(3, -2));
            PacketDistributor.sendToServer(new DeployChoicePayload("A"));
            assertEquals(new Vec3(60, 64, 60), ann.position());
            assertNull(TestWorld.last(ann, DeployClosePayload.class));
        }
    }

    @Test
    void cameraLooksDownWithYaw0AndLoggingOutPutsBackWhatTheFirstRespawnLeft() {
        try (TestWorld w = new TestWorld()) {
            flags();
            ServerPlayer ann = w.operator("Ann", "red", 60, 60);
            capture(w, ann, 0);
            ann.setYRot(135);
            respawnDeploying(w, ann);
            assertEquals(List.of(0f, 90f), List.of(ann.getYRot(), ann.getXRot()));
            // putIfAbsent keeps the first respawn's SPAWN and survival mode, so logout restores
            // those, not (0, 120, 0).
            w.server.getPlayerList().respawn(ann, new Vec3(0, 120, 0));   // the camera killed
            w.server.getPlayerList().remove(ann);
            assertEquals(SPAWN, ann.position());
            assertEquals(GameType.SURVIVAL, ann.gameMode.getGameModeForPlayer());
        }
    }

    @Test
    void losingEveryFlagDuringDeployReturnsToRespawnPoint() {
        try (TestWorld w = new TestWorld()) {
            flags();
            ServerPlayer ann = w.operator("Ann", "red", 60, 60);
            ServerPlayer bob = w.player("Bob", "blue", 70, 70);
            capture(w, ann, 0);
            respawnDeploying(w, ann);
            // Ann's camera hovers inside A's radius horizontally, but spectators are not counted,
            // so Bob's capture is not contested; DeployManager.tick then sees red owning nothing
            // and ends the deploy.
            capture(w, bob, 0);
            assertEquals(SPAWN, ann.position());
            assertEquals(GameType.SURVIVAL, ann.gameMode.getGameModeForPlayer());
            assertNotNull(TestWorld.last(ann, DeployClosePayload.class));
            assertNull(w.mc.screen);
        }
    }

    @Test
    void choosingAFlagNoLongerOwnedReturnsToRespawnPoint() {
        try (TestWorld w = new TestWorld()) {
            flags();
            ServerPlayer ann = w.operator("Ann", "red", 60, 60);
            ServerPlayer bob = w.player("Bob", "blue", 70, 70);
            capture(w, ann, 0);
            capture(w, ann, 100);
            // Red owns A and B; start puts the camera over A, the first owned letter in config
            // order.
            respawnDeploying(w, ann);
            capture(w, bob, 100);
            assertNull(TestWorld.last(ann, DeployClosePayload.class), "still owns A");
            // B now belongs to blue, so focus fails the ownership check and the camera stays over
            // A.
            PacketDistributor.sendToServer(new DeployFocusPayload("B"));
            assertEquals(new Vec3(0.5, 114, 0.5), ann.position(), "no focus on a lost flag");
            // choose drops the stored deploy before checking ownership, so a failed choice ends
            // the deploy instead of leaving it open.
            PacketDistributor.sendToServer(new DeployChoicePayload("B"));
            assertEquals(SPAWN, ann.position());
            assertEquals(GameType.SURVIVAL, ann.gameMode.getGameModeForPlayer());
            assertNotNull(TestWorld.last(ann, DeployClosePayload.class));
        }
    }
}

package com.brimerel;

import static org.junit.jupiter.api.Assertions.*;

import com.brimerel.client.DeployScreen;
import com.brimerel.net.DeployChoicePayload;
import com.brimerel.net.DeployClosePayload;
import com.brimerel.net.DeployFocusPayload;
import com.brimerel.net.DeployPanPayload;
import com.brimerel.net.DeployStartPayload;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class DeployTest {
    static final Vec3 SPAWN = new Vec3(30.5, 64, 30.5);

    /** Flags A at (0, 0) and B at (100, 0). */
    static void flags() {
        SwarmConfig.FLAGS.set(List.of("A 0 64 0 5", "B 100 64 0 5"));
    }

    /** Stands the player on the flag until its side takes it. */
    static void capture(TestWorld w, ServerPlayer p, double x) {
        p.teleportTo(x + 0.5, 64, 0.5);
        w.tick(200);
        p.teleportTo(60, 64, 60);
    }

    static ServerPlayer respawnDeploying(TestWorld w, ServerPlayer p) {
        w.server.getPlayerList().respawn(p, SPAWN);
        assertEquals(GameType.SPECTATOR, p.gameMode.getGameModeForPlayer());
        return p;
    }

    @Test
    void respawnWithFlagsDeploysFocusesPansAndLands() {
        try (TestWorld w = new TestWorld()) {
            flags();
            ServerPlayer ann = w.operator("Ann", "red", 60, 60);
            capture(w, ann, 0);
            capture(w, ann, 100);
            respawnDeploying(w, ann);
            assertEquals(new Vec3(0.5, 114, 0.5), ann.position());
            assertEquals(90f, ann.getXRot());
            assertEquals(new DeployStartPayload(List.of("A", "B"), 100), TestWorld.last(ann, DeployStartPayload.class));
            assertInstanceOf(DeployScreen.class, w.mc.screen);

            PacketDistributor.sendToServer(new DeployFocusPayload("B"));
            assertEquals(new Vec3(100.5, 114, 0.5), ann.position());
            PacketDistributor.sendToServer(new DeployPanPayload(3, -2));
            assertEquals(new Vec3(103.5, 114, -1.5), ann.position());

            PacketDistributor.sendToServer(new DeployChoicePayload("A"));
            assertEquals(GameType.SURVIVAL, ann.gameMode.getGameModeForPlayer());
            assertEquals(new Vec3(0.5, 64, 0.5), ann.position());
            assertNotNull(TestWorld.last(ann, DeployClosePayload.class));
            assertNull(w.mc.screen);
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
            respawnDeploying(w, ann);
            capture(w, bob, 100);
            assertNull(TestWorld.last(ann, DeployClosePayload.class), "still owns A");
            PacketDistributor.sendToServer(new DeployFocusPayload("B"));
            assertEquals(new Vec3(0.5, 114, 0.5), ann.position(), "no focus on a lost flag");
            PacketDistributor.sendToServer(new DeployChoicePayload("B"));
            assertEquals(SPAWN, ann.position());
            assertEquals(GameType.SURVIVAL, ann.gameMode.getGameModeForPlayer());
            assertNotNull(TestWorld.last(ann, DeployClosePayload.class));
        }
    }
}

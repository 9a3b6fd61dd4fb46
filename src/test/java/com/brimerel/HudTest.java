/*
 * JUnit tests drive the client side: HudStatusPayload and OwnerAlertPayload feed the top-right
 * overlays, CaptureBarPayload and FlagsPayload feed ClientFlagState, and DeployScreen turns mouse
 * input into camera moves and a landing. Most checks compare rendered pixel regions with a
 * baseline taken when nothing is shown, so they tell only whether something was drawn. The client
 * state getters back up those pixel checks.
 */
package com.brimerel;

import static org.junit.jupiter.api.Assertions.*;

import com.brimerel.client.ClientFlagState;
import com.brimerel.client.ClientHudState;
import com.brimerel.client.DeployScreen;
import com.brimerel.net.CaptureBarPayload;
import com.brimerel.net.HudStatusPayload;
import com.brimerel.net.OwnerAlertPayload;

import java.util.Arrays;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J18 HUD overlays, J19 capture bar, world markers and logout, J20 deploy screen: the client side. */
class HudTest {

    /** The top-right corner of a rendered frame, where both alert overlays draw. */
    static int[] corner(TestWorld w) {
        return w.mc.renderFrame().getRGB(380, 0, 100, 110, null, 0, 100);
    }

    static void send(ServerPlayer p, byte status, int ticks) {
        PacketDistributor.sendToPlayer(p, new HudStatusPayload(status, ticks));
    }

    /**
     * Only the client ticks, so countdowns in ClientHudState run without any server tick.
     */
    static void clientTicks(TestWorld w, int n) {
        for (int i = 0; i < n; i++) w.mc.tick();
    }

    @Test
    void huntedHudHoldsLostAndCountsDownSearch() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer p = w.operator("hunted", null, 0, 0);
            w.mc.options.hideGui = false;
            PacketDistributor.sendToPlayer(p, new OwnerAlertPayload((byte) 0));
            send(p, (byte) 0, 0);
            // Baseline with both overlays off, taken before any status is shown.
            int[] empty = corner(w);

            send(p, (byte) 1, 0);
            assertFalse(Arrays.equals(empty, corner(w)));
            send(p, (byte) 3, 5);
            // A hold of 5 keeps status 3 through 4 ticks; the 5th drops it to 0 and clears the
            // corner.
            clientTicks(w, 4);
            assertEquals(3, ClientHudState.status());
            assertFalse(Arrays.equals(empty, corner(w)));
            w.mc.tick();
            assertEquals(0, ClientHudState.status());
            assertArrayEquals(empty, corner(w));

            send(p, (byte) 3, 0);                               // no hold given: the default 200
            clientTicks(w, 199);
            assertEquals(3, ClientHudState.status());
            w.mc.tick();
            assertEquals(0, ClientHudState.status());

            send(p, (byte) 2, 3);
            // Status 2 outlives its 3 ticks: after 5 it is still shown, and remainingTicks stops
            // at 0.
            clientTicks(w, 5);
            assertEquals(2, ClientHudState.status());
            assertEquals(0, ClientHudState.remainingTicks());
            assertFalse(Arrays.equals(empty, corner(w)));
        }
    }

    @Test
    void ownerAlertShowsContactAndSearchUntilOff() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer p = w.operator("owner", null, 0, 0);
            w.mc.options.hideGui = false;
            send(p, (byte) 0, 0);
            PacketDistributor.sendToPlayer(p, new OwnerAlertPayload((byte) 0));
            int[] empty = corner(w);
            PacketDistributor.sendToPlayer(p, new OwnerAlertPayload(OwnerAlertPayload.CONTACT));
            int[] contact = corner(w);
            PacketDistributor.sendToPlayer(p, new OwnerAlertPayload(OwnerAlertPayload.SEARCHING));
            int[] search = corner(w);
            assertFalse(Arrays.equals(empty, contact));
            assertFalse(Arrays.equals(empty, search));
            // Contact and searching must draw differently from each other and from nothing.
            assertFalse(Arrays.equals(contact, search));
            PacketDistributor.sendToPlayer(p, new OwnerAlertPayload(OwnerAlertPayload.OFF));
            assertArrayEquals(empty, corner(w));
        }
    }

    /** The capture bar area above the hotbar. */
    static int[] bar(TestWorld w) {
        return w.mc.renderFrame().getRGB(140, 185, 200, 40, null, 0, 200);
    }

    @Test
    void captureBarKeepsTheShownLetterAndLogoutClearsFlags() {
        try (TestWorld w = new TestWorld()) {
            SwarmConfig.FLAGS.set(List.of("A 0 64 0 10", "B 40 64 0 10", "C 400 64 0 10"));
            ServerPlayer p = w.operator("runner", null, 40, 0);
            w.mc.options.hideGui = false;
            // At (40, 0) the player is inside B only; the FlagsPayload at tick 20 brings all three
            // flags.
            w.tick(20);
            assertEquals("B", ClientFlagState.captureBar().letter());
            assertEquals(3, ClientFlagState.flags().size());
            // The font records each string drawn, so the entries one frame adds are the world
            // markers.
            List<String> letters = w.mc.font.drawnInBatch;
            int before = letters.size();
            w.mc.renderFrame();                                 // C, 360 blocks away, is culled
            assertEquals(List.of("A", "B"), letters.subList(before, letters.size()));

            p.teleportTo(0, 64, 0);
            // A's bar comes before the hide for B in the same tick, and the client ignores a hide
            // for a letter it is not showing.
            w.tick(1);                                          // A shows, then B is hidden
            List<CaptureBarPayload> bars = TestWorld.received(p, CaptureBarPayload.class);
            assertEquals(CaptureBarPayload.hide("B"), bars.get(bars.size() - 1));
            assertEquals("A", ClientFlagState.captureBar().letter());
            int[] shown = bar(w);

            p.teleportTo(100, 64, 0);
            // Outside every zone, A's hide arrives and clears the bar.
            w.tick(1);
            assertNull(ClientFlagState.captureBar());
            assertFalse(Arrays.equals(shown, bar(w)));

            p.teleportTo(0, 64, 0);
            w.tick(1);
            assertNotNull(ClientFlagState.captureBar());
            w.mc.disconnect();
            assertNull(ClientFlagState.captureBar());
            assertTrue(ClientFlagState.flags().isEmpty());
        }
    }

    @Test
    void deployScreenFocusesPansAndLandsOnAClickedFlag() {
        try (TestWorld w = new TestWorld()) {
            SwarmConfig.FLAGS.set(List.of("A 0 64 0 10"));
            ServerPlayer p = w.operator("para", null, 0, 0);
            w.tick(220);                                        // the player's side takes A
            w.mc.options.hideGui = false;
            // The player's side owns A, so the respawn opens DeployScreen and lifts the camera to
            // 64 + 50 = 114 above A's centre.
            w.server.getPlayerList().respawn(p, new Vec3(100, 64, 100));
            DeployScreen s = assertInstanceOf(DeployScreen.class, w.mc.screen);
            s.init(w.mc, 480, 270);                             // a window resize lays it out again
            assertEquals(new Vec3(0.5, 114, 0.5), p.position());
            // Escape does not close the picker.
            w.mc.pressKey(GLFW.GLFW_KEY_ESCAPE);
            assertSame(s, w.mc.screen);

            s.mouseClicked(300, 100, 1);                        // right-drag 10 px
            s.mouseDragged(310, 100, 1, 10, 0);
            s.mouseReleased(310, 100, 1);
            w.mc.tick();
            // 10 px at the flag's depth below the eye, with the 70° field of view over 270 px
            double panned = 0.5 + 10 * (50 + 1.62f) / (135 / Math.tan(Math.toRadians(35)));
            // That is about 2.68 blocks, so x ≈ 3.18; the pan keeps y at 114 and z unchanged.
            assertArrayEquals(new double[] {panned, 114, 0.5}, new double[] {p.getX(), p.getY(), p.getZ()}, 1e-5);
            // Clicking letter A refocuses, putting the camera back over A's centre.
            s.mouseClicked(240, 215, 0);                        // letter A
            assertEquals(new Vec3(0.5, 114, 0.5), p.position());

            // Looking straight down on A, the flag projects to the screen centre (480 / 2, 270 /
            // 2); a click before the 100-tick wait ends is ignored.
            s.mouseClicked(240, 135, 0);                        // flag A, during the wait
            assertSame(s, w.mc.screen);
            w.tick(100);
            // After the wait the click lands: the screen closes, survival returns and the player
            // stands on A's surface at y 64.
            s.mouseClicked(240, 135, 0);
            assertNull(w.mc.screen);
            assertFalse(w.mc.options.hideGui);
            assertEquals(GameType.SURVIVAL, p.gameMode.getGameModeForPlayer());
            assertEquals(new Vec3(0.5, 64, 0.5), p.position());
        }
    }
}

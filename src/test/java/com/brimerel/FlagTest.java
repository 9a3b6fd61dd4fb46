/*
 * JUnit tests run FlagManager through server ticks and read what each player received: one
 * CaptureBarPayload per tick for players inside a zone, a single hide when a bar stops, and a
 * FlagsPayload every 20 ticks whose relations depend on the viewer. rings samples rendered pixels,
 * so it only tells whether something was drawn there.
 */
package com.brimerel;

import static org.junit.jupiter.api.Assertions.*;

import com.brimerel.flag.FlagManager;
import com.brimerel.net.CaptureBarPayload;
import com.brimerel.net.FlagsPayload;

import java.util.Arrays;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class FlagTest {

    static CaptureBarPayload bar(ServerPlayer p) {
        return TestWorld.last(p, CaptureBarPayload.class);
    }

    /** Ticks up to the next FlagsPayload and returns the flag as that player got it. */
    static FlagsPayload.FlagInfo synced(TestWorld w, ServerPlayer p) {
        // Ticks to the next multiple of 20, when FlagManager sends FlagsPayload; from tick 37 that
        // is 3 ticks, from tick 40 a full 20.
        w.tick(20 - w.server.getTickCount() % 20);
        return TestWorld.last(p, FlagsPayload.class).flags().get(0);
    }

    /** The top of the HUD, where FlagCaptureHudOverlay rings the flags being captured. */
    static int[] rings(TestWorld w) {
        return w.mc.renderFrame().getRGB(220, 18, 40, 32, null, 0, 40);
    }

    @Test
    void captureSendsRisingBarContestHideAndFlagsPerViewer() {
        try (TestWorld w = new TestWorld()) {
            SwarmConfig.FLAGS.set(List.of("A 0 64 0 5"));
            ServerPlayer ann = w.player("Ann", "red", 0.5, 0.5);
            ServerPlayer cat = w.player("Cat", "red", 60, 0);
            // Ann stands inside A's radius of 5; Cat shares her team but stands outside, and Bob
            // is outside on another team.
            ServerPlayer bob = w.player("Bob", "blue", 50, 0);
            w.mc.joinAs(ann);
            w.mc.options.hideGui = false;
            int[] none = rings(w);
            w.tick(20);
            assertFalse(Arrays.equals(none, rings(w)));
            List<CaptureBarPayload> bars = TestWorld.received(ann, CaptureBarPayload.class);
            assertEquals(20, bars.size());
            for (int i = 1; i < bars.size(); i++) assertTrue(bars.get(i).progress() > bars.get(i - 1).progress());
            // One bar per tick, each 1/200 higher, so the 20th reads 20/200 = 0.1.
            assertEquals(0.1f, bars.get(19).progress(), 1e-4);
            assertTrue(TestWorld.received(bob, CaptureBarPayload.class).isEmpty());
            FlagsPayload.FlagInfo a = TestWorld.last(ann, FlagsPayload.class).flags().get(0);
            // At tick 20 A has no owner, so relation is 0, while the capturer is Ann's own side,
            // so capRelation is 1.
            assertEquals(List.of("A", 0, 1), List.of(a.letter(), (int) a.relation(), (int) a.capRelation()));
            assertEquals(1, TestWorld.last(cat, FlagsPayload.class).flags().get(0).capRelation());
            assertEquals(2, TestWorld.last(bob, FlagsPayload.class).flags().get(0).capRelation());

            bob.teleportTo(1, 64, 1);
            w.tick(5);
            assertTrue(bar(ann).contested() && bar(bob).contested());
            // Two sides inside freeze captureTicks, so Bob sees red's 0.1 rather than a bar of his
            // own.
            assertEquals(0.1f, bar(bob).progress(), 1e-4);

            bob.teleportTo(50, 64, 0);
            w.tick(3);
            List<CaptureBarPayload> bobBars = TestWorld.received(bob, CaptureBarPayload.class);
            // shownBars is replaced each tick, so Bob gets exactly one hide across the three
            // ticks.
            assertEquals(1, bobBars.stream().filter(b -> !b.visible()).count());
            assertEquals(CaptureBarPayload.hide("A"), bobBars.get(bobBars.size() - 1));

            // Red resumes from 23 ticks and takes A within 177 more; after that no bar is sent and
            // Ann's is hidden.
            w.tick(200);
            assertFalse(bar(ann).visible());
            assertEquals("red", synced(w, ann).ownerName());
            assertArrayEquals(none, rings(w));
            assertEquals(1, synced(w, cat).relation());
            assertEquals(2, synced(w, bob).relation());
        }
    }

    @Test
    void captureRestartsForNewSideAndOwnerAloneIsZero() {
        try (TestWorld w = new TestWorld()) {
            SwarmConfig.FLAGS.set(List.of("A 0 64 0 5"));
            ServerPlayer ann = w.player("Ann", "red", 0.5, 0.5);
            ServerPlayer bob = w.player("Bob", "blue", 50, 0);
            w.tick(50);
            ann.teleportTo(50, 64, 0);
            bob.teleportTo(1, 64, 1);
            w.tick(1);
            // Red had 50 ticks; blue differs from that capturer, so the count restarts at 0 and
            // this first tick gives 1/200.
            assertEquals(0.005f, bar(bob).progress(), 1e-4); // blue starts again from 0
            w.tick(199);
            assertEquals("blue", synced(w, bob).ownerName());

            ann.teleportTo(0.5, 64, 0.5);
            bob.teleportTo(50, 64, 0);
            w.tick(30);
            ann.teleportTo(50, 64, 0);
            bob.teleportTo(1, 64, 1);
            // Blue alone on its own flag clears capturer and progress, so no bar is sent and the
            // synced capture fields read 0.
            w.tick(1);
            assertFalse(bar(bob).visible());
            FlagsPayload.FlagInfo f = synced(w, bob);
            assertEquals(0f, f.capProgress());
            assertEquals(0, f.capRelation());
        }
    }

    @Test
    void malformedEntriesAreLeftOutAndTheDeadCaptureNothing() {
        try (TestWorld w = new TestWorld()) {
            SwarmConfig.FLAGS.set(List.of("A 0 64 0 10", "B 30 64", "LONGER 50 64 0 10"));
            ServerPlayer ann = w.player("Ann", "red", 0.5, 0.5);
            // Dead players are skipped, so these 200 ticks change nothing; once alive, exactly 200
            // ticks take A.
            ann.setHealth(0);
            w.tick(200);
            assertEquals(List.of(), FlagManager.ownedLetters("red"));
            ann.setHealth(20);
            w.tick(200);
            assertEquals(List.of("A"), FlagManager.ownedLetters("red"));
            assertEquals(List.of("A"), TestWorld.last(ann, FlagsPayload.class).flags().stream()
                    .map(FlagsPayload.FlagInfo::letter).toList());
        }
    }
}

/*
 * Drives the radar screen through the test client and checks the payloads the server sends back.
 * The tests cover opening by key, the periodic refresh, recall, the watch area, side sketches and
 * pings. The helpers open the screen with the X key plus one client tick, recruit a drone with the
 * held tracking device, and count the payloads of one type a player has received. Another helper
 * reads pixel blocks from a rendered frame. Clicks use fixed positions in the screen's layout, and
 * counts are taken before and after an action so that each assertion sees only that action's
 * payloads.
 */
package com.brimerel;

import static org.junit.jupiter.api.Assertions.*;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.brimerel.client.ClientFlagState;
import com.brimerel.client.RadarScreen;
import com.brimerel.net.PingBroadcastPayload;
import com.brimerel.net.RadarMapPayload;
import com.brimerel.net.RadarUpdatePayload;
import com.brimerel.net.SketchStrokePayload;
import com.brimerel.net.SketchSyncPayload;
import com.brimerel.net.WatchAreaPayload;
import com.brimerel.registry.ModItems;
import com.mojang.blaze3d.platform.InputConstants;

import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec2;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** J10–J15: the radar's exchanges between the client and the server. */
class RadarNetworkTest {

    /** The radar key, then a client tick. */
    static RadarScreen open(TestWorld w) {
        // Opening takes the press plus a client tick, whereas a press inside the open radar closes
        // it at once (see the first test).
        w.mc.pressKey(InputConstants.KEY_X);
        w.mc.tick();
        return assertInstanceOf(RadarScreen.class, w.mc.screen);
    }

    /** A drone at y 70 that the owner recruits with the tracking device. */
    static DroneEntity recruit(TestWorld w, ServerPlayer owner, double x, double z) {
        // At y 70 the drone hovers above the players, who stand at y 64.
        DroneEntity d = w.drone(x, 70, z);
        // Uses the owner's main hand, so the owner must already hold the tracking device there, as
        // operator players do.
        owner.interactOn(d, InteractionHand.MAIN_HAND);
        return d;
    }

    static <T> int count(ServerPlayer p, Class<T> type) {
        // received holds every payload of that type sent to the player so far, so within one test
        // the count only grows.
        return TestWorld.received(p, type).size();
    }

    static int[] pixels(BufferedImage img, int x, int y, int w, int h) {
        // Reads the w by h block row by row with scan size w, so two equal arrays mean identical
        // pixels in that block.
        return img.getRGB(x, y, w, h, null, 0, w);
    }

    @Test
    void radarKeyOpensTheMapOnlyWhileTheDeviceIsCarried() {
        try (TestWorld w = new TestWorld()) {
            // With no device carried, the key must neither open a screen nor ask the server for a
            // map.
            ServerPlayer p = w.player("carrier", null, 0, 0);
            w.mc.joinAs(p);
            w.mc.pressKey(InputConstants.KEY_X);
            w.mc.tick();
            assertNull(w.mc.screen);
            assertEquals(0, count(p, RadarMapPayload.class));

            // The off-hand counts as carrying the device, and opening sends one RadarMapPayload.
            p.getInventory().offhand.set(0, new ItemStack(ModItems.TRACKING_DEVICE.get()));
            open(w);
            assertEquals(1, count(p, RadarMapPayload.class));
            // Pressed inside the open radar the key closes it without needing a tick.
            w.mc.pressKey(InputConstants.KEY_X);
            assertNull(w.mc.screen);

            p.getInventory().offhand.set(0, ItemStack.EMPTY);
            // Slot 20 is in the main inventory, not the hotbar, so the device anywhere in the
            // inventory counts; this second open sends a second map.
            p.getInventory().items.set(20, new ItemStack(ModItems.TRACKING_DEVICE.get()));
            open(w);
            assertEquals(2, count(p, RadarMapPayload.class));
        }
    }

    @Test
    void radarRefreshesOnOpenAndEverySecond() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer op = w.operator("op", "red", 0, 0);
            w.player("mate", "red", 20, 0);
            // A teammate 300 blocks away, left out of the ally list checked below while mate at 20
            // blocks is kept.
            w.player("far", "red", 300, 0);
            // Other team and 10 blocks from the drone, so this player becomes the target.
            ServerPlayer foe = w.player("foe", "blue", 10, 0);
            DroneEntity d = recruit(w, op, 0, 0);
            open(w);
            // Opening sends one update and one sketch sync at once.
            assertEquals(1, count(op, RadarUpdatePayload.class));
            assertEquals(1, count(op, SketchSyncPayload.class));
            // After 19 server ticks there is still one update; the 20th tick, one second, brings
            // the second update and sketch sync.
            w.tick(19);
            assertEquals(1, count(op, RadarUpdatePayload.class));
            w.tick(1);
            assertEquals(2, count(op, RadarUpdatePayload.class));
            assertEquals(2, count(op, SketchSyncPayload.class));

            RadarUpdatePayload u = TestWorld.last(op, RadarUpdatePayload.class);
            // State 1 with the foe as target at the foe's x, the recruited drone's id, and mate at
            // (20, 64, 0) as the only ally.
            assertEquals(1, u.state());
            assertTrue(u.hasTarget());
            assertEquals("foe", u.targetName());
            assertEquals(foe.getX(), u.tx());
            assertEquals(List.of(d.getId()), u.droneIds());
            assertEquals(List.of(new RadarUpdatePayload.AllyMarker("mate", 20, 64, 0)), u.allies());
        }
    }

    @Test
    void recallButtonTogglesRecallAndItsLabel() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer op = w.operator("op", null, 0, 0);
            recruit(w, op, 0, 0);
            RadarScreen s = open(w);
            // The recall button's label area, 132 by 18 at (62, 98), captured before any click;
            // the click at (100, 105) falls inside it.
            int[] recall = pixels(w.mc.renderFrame(), 62, 98, 132, 18);

            // Each click flips recall on the server, which answers with an update carrying the new
            // flag, and the label's pixels change.
            s.mouseClicked(100, 105, 0);
            assertTrue(TestWorld.last(op, RadarUpdatePayload.class).recall());
            assertFalse(java.util.Arrays.equals(recall, pixels(w.mc.renderFrame(), 62, 98, 132, 18)));

            s.mouseClicked(100, 105, 0);
            assertFalse(TestWorld.last(op, RadarUpdatePayload.class).recall());
            // The second click restores both the flag and the exact label pixels.
            assertArrayEquals(recall, pixels(w.mc.renderFrame(), 62, 98, 132, 18));
        }
    }

    @Test
    void watchAreaIsSortedClampedKeptOnNarrowBoxesAndCleared() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer op = w.operator("op", null, 100, 0);
            recruit(w, op, 100, 0);
            RadarScreen s = open(w);
            // map 320 blocks over 206 px, centred on x 100: drag from lower right to upper left
            s.mouseClicked(335, 161, 0);
            // At 320 / 206 = 1.553 blocks per px about the map centre (315, 141): x 300 maps to
            // 100 − 15 × 1.553 = 76.70 and x 335 to 131.07; y 120 maps to −21 × 1.553 = −32.62 and
            // y 161 to 31.07. The corners come back sorted into min and max though the drag ran
            // from lower right to upper left.
            s.mouseDragged(300, 120, 0, -35, -41);
            s.mouseReleased(300, 120, 0);
            s.mouseClicked(100, 45, 0);                       // WATCH
            RadarUpdatePayload u = TestWorld.last(op, RadarUpdatePayload.class);
            assertTrue(u.hasWatchArea());
            assertArrayEquals(new double[] {76.70, -32.62, 131.07, 31.07},
                    new double[] {u.wMinX(), u.wMinZ(), u.wMaxX(), u.wMaxZ()}, 0.01);

            // Corners sent reversed and far out: x is sorted to −2000..2000 and clamped to 100 ±
            // 512, giving −412..612, while z −30..30 is only sorted.
            PacketDistributor.sendToServer(new WatchAreaPayload(true, 2000, 30, -2000, -30));
            u = TestWorld.last(op, RadarUpdatePayload.class);
            assertArrayEquals(new double[] {-412, -30, 612, 30},
                    new double[] {u.wMinX(), u.wMinZ(), u.wMaxX(), u.wMaxZ()});

            int updates = count(op, RadarUpdatePayload.class);
            // A box 3 blocks wide still gets an update in reply, yet x stays −412..612, so the
            // narrow box is not applied and the previous area is kept.
            PacketDistributor.sendToServer(new WatchAreaPayload(true, 100, 0, 103, 50));
            assertEquals(updates + 1, count(op, RadarUpdatePayload.class));
            u = TestWorld.last(op, RadarUpdatePayload.class);
            assertEquals(-412, u.wMinX());
            assertEquals(612, u.wMaxX());

            s.mouseClicked(100, 70, 0);                       // CLEAR
            assertFalse(TestWorld.last(op, RadarUpdatePayload.class).hasWatchArea());
        }
    }

    /** A pencil drag of two 20 px steps from (x, y). */
    static void stroke(RadarScreen s, int x, int y) {
        // Three points in all: the press and the two drag ends; the release sends the stroke.
        s.mouseClicked(x, y, 0);
        s.mouseDragged(x + 20, y + 20, 0, 20, 20);
        s.mouseDragged(x + 40, y + 20, 0, 20, 0);
        s.mouseReleased(x + 40, y + 20, 0);
    }

    @Test
    void pencilEraserAndClearEditTheSideSketches() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer op = w.operator("op", "red", 0, 0);
            ServerPlayer mate = w.player("mate", "red", 5, 0);
            ServerPlayer foe = w.player("foe", "blue", 5, 5);
            RadarScreen s = open(w);
            s.mouseClicked(440, 170, 0);                      // third swatch arms the pencil
            stroke(s, 300, 120);
            List<SketchSyncPayload.Stroke> strokes = ClientFlagState.sketches();
            assertEquals(1, strokes.size());
            // The third swatch is colour index 2.
            assertEquals(2, strokes.get(0).color());
            assertEquals(3, strokes.get(0).points().size());
            // The sync reaches the teammate, while foe on blue has received no sketch sync at all.
            assertEquals(1, TestWorld.last(mate, SketchSyncPayload.class).strokes().size());
            assertEquals(0, count(foe, SketchSyncPayload.class));

            int syncs = count(op, SketchSyncPayload.class);
            s.mouseClicked(300, 200, 0);                      // a click without a drag
            s.mouseReleased(300, 200, 0);
            // A press and release with no drag produces no stroke and no sync.
            assertEquals(syncs, count(op, SketchSyncPayload.class));

            s.mouseClicked(440, 80, 0);                       // eraser
            // With the eraser armed, a click on the stroke's start point removes it.
            s.mouseClicked(300, 120, 0);
            assertTrue(ClientFlagState.sketches().isEmpty());

            s.mouseClicked(440, 50, 0);                       // pencil
            stroke(s, 300, 120);
            assertEquals(1, ClientFlagState.sketches().size());
            // Clear empties the side's strokes for the team as well, as the mate's last sync
            // shows.
            s.mouseClicked(440, 110, 0);                      // clear sketches
            assertTrue(ClientFlagState.sketches().isEmpty());
            assertTrue(TestWorld.last(mate, SketchSyncPayload.class).strokes().isEmpty());
        }
    }

    static SketchStrokePayload line(int colour, float x) {
        return new SketchStrokePayload((byte) colour, List.of(new Vec2(x, 0), new Vec2(x, 5)));
    }

    @Test
    void sketchStrokesNeedTwoPointsAndKeepTheNewest96PerSide() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer op = w.operator("op", "red", 0, 0);
            ServerPlayer foe = w.player("foe", "blue", 5, 5);
            // A single point is refused, so no sync is sent at all.
            PacketDistributor.sendToServer(new SketchStrokePayload((byte) 0, List.of(new Vec2(1, 1))));
            assertEquals(0, count(op, SketchSyncPayload.class));

            // 97 strokes at x 0..96; only the newest 96 are kept, so x 0 drops out and the list
            // runs from x 1 to x 96.
            for (int i = 0; i < 97; i++) PacketDistributor.sendToServer(line(1, i));
            List<SketchSyncPayload.Stroke> kept = TestWorld.last(op, SketchSyncPayload.class).strokes();
            assertEquals(96, kept.size());
            assertEquals(1f, kept.get(0).points().get(0).x);
            assertEquals(96f, kept.get(95).points().get(0).x);

            // After the client joins as foe, the strokes below are sent from the blue side.
            w.mc.joinAs(foe);
            PacketDistributor.sendToServer(line(0, 500));
            List<SketchSyncPayload.Stroke> theirs = TestWorld.last(foe, SketchSyncPayload.class).strokes();
            assertEquals(1, theirs.size());
            assertEquals(500f, theirs.get(0).points().get(0).x);
            // op holds exactly 97 syncs, one per red stroke, and none for blue's stroke, so each
            // side keeps its own sketches.
            assertEquals(97, count(op, SketchSyncPayload.class));
        }
    }

    static long chimes(TestWorld w) {
        // Counts the chime sounds the client level has played so far.
        return w.mc.level.sounds.stream().filter(s -> s == SoundEvents.NOTE_BLOCK_CHIME.value()).count();
    }

    /** The sound toggle is highlighted (green background) while sound is on. */
    static boolean soundOn(TestWorld w) {
        // Bits 8..15 of the ARGB value are green; a level above 0x20 is read as the highlight.
        return (w.mc.renderFrame().getRGB(430, 187) >> 8 & 0xFF) > 0x20;
    }

    @Test
    void middleClickPingsTheSideOncePerSecondAndChimesOnlyWithSoundOn() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer op = w.operator("pinger", "red", 0, 0);
            ServerPlayer mate = w.player("mate", "red", 5, 0);
            ServerPlayer foe = w.player("foe", "blue", 5, 5);
            RadarScreen s = open(w);
            // Sound starts in whatever state the client has, so the expectations below are written
            // relative to it.
            boolean on = soundOn(w);
            s.mouseClicked(315, 141, 2);                      // the map centre: the player's x, z
            PingBroadcastPayload b = TestWorld.last(mate, PingBroadcastPayload.class);
            // The teammate receives the map-centre point (0, 0) with the sender's name, and foe on
            // blue receives nothing.
            assertEquals(new PingBroadcastPayload(0, 0, "pinger"), b);
            assertEquals(0, count(foe, PingBroadcastPayload.class));
            // The sender's own client chimes only if sound was on.
            assertEquals(on ? 1 : 0, chimes(w));
            s.mouseClicked(315, 141, 2);                      // within the second: dropped
            // op still has one broadcast: the second click came within the one-second cooldown.
            assertEquals(1, count(op, PingBroadcastPayload.class));

            s.mouseClicked(440, 195, 0);                      // sound toggle
            assertEquals(!on, soundOn(w));
            // 20 server ticks pass the cooldown, so the next ping goes out.
            w.tick(20);
            s.mouseClicked(315, 141, 2);
            assertEquals(2, count(op, PingBroadcastPayload.class));
            // The total stays 1: if sound started on, the first ping chimed and the toggled-off
            // second did not; if it started off, only the second chimed.
            assertEquals(1, chimes(w));
            List<ClientFlagState.Ping> pings = ClientFlagState.pings();
            ClientFlagState.Ping ping = pings.get(pings.size() - 1);
            assertEquals("pinger", ping.sender);
            s.mouseClicked(440, 195, 0);                      // sound back as it was

            // The ping marker stays 200 client ticks: still listed after 199 and gone after the
            // 200th.
            for (int i = 0; i < 199; i++) w.mc.tick();
            assertTrue(ClientFlagState.pings().contains(ping));
            w.mc.tick();
            assertFalse(ClientFlagState.pings().contains(ping));
        }
    }
}

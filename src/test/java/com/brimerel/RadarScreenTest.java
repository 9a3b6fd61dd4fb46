/*
 * Checks how the radar screen draws the map and switches to drone camera views. The height map
 * texture is checked pixel by pixel after the server sends the map. Zoom and pan are checked by
 * pinging at the map's top-left pixel through assertCorner and reading the world point in the
 * broadcast. The camera test walks through choosing drones and losing and regaining signal. It
 * also tries each way of leaving the camera shown, checking that camera type, hidden GUI and hand
 * rendering come back each time.
 */
package com.brimerel;

import static com.brimerel.RadarNetworkTest.open;
import static com.brimerel.RadarNetworkTest.recruit;
import static org.junit.jupiter.api.Assertions.*;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.brimerel.client.ClientFlagState;
import com.brimerel.client.RadarScreen;
import com.brimerel.net.PingBroadcastPayload;
import com.brimerel.net.RadarMapPayload;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.CameraType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J16 radar view and J17 drone camera. */
class RadarScreenTest {

    @Test
    void mapTextureShadesFlatGroundByHeightAndMarksUnloadedChunks() {
        try (TestWorld w = new TestWorld()) {
            // 256 cells over 320 blocks around (0, 0): cell 0 is x -160, cell 255 is x 158
            w.level.setColumnHeight(-160, -160, 60);
            w.level.setColumnHeight(158, 158, 68);
            w.level.setChunkLoaded(5, 5, false);                // x, z 80..95: cells 192..
            ServerPlayer op = w.operator("op", null, 0, 0);
            open(w);
            // The radius is 160 blocks, half of the 320 the map covers.
            assertEquals(160, TestWorld.last(op, RadarMapPayload.class).radius());
            NativeImage img = assertInstanceOf(DynamicTexture.class,
                    w.mc.getTextureManager().getTexture(BrimeRelOps.id("radar_heightmap"))).getPixels();
            int abgr = img.getPixelRGBA(128, 128);              // height 64: halfway, flat
            // NativeImage packs ABGR, so red is the low byte: the flat midpoint shade is red 24,
            // green 132, blue 11, alpha 255.
            assertArrayEquals(new int[] {24, 132, 11, 255},
                    new int[] {abgr & 0xFF, abgr >> 8 & 0xFF, abgr >> 16 & 0xFF, abgr >>> 24});
            // Cell 192 is at x −160 + 192 × 1.25 = 80, inside unloaded chunk 5, and gets this
            // fixed colour instead of a height shade.
            assertEquals(0xFF001004, img.getPixelRGBA(192, 192));
        }
    }

    /** A ping at the map's top-left pixel reports the world point the view shows there. */
    static void assertCorner(TestWorld w, ServerPlayer op, double x, double z) {
        w.tick(20);                                             // past the ping cooldown
        int before = TestWorld.received(op, PingBroadcastPayload.class).size();
        // Button 2 is the middle click that sends a ping.
        w.mc.screen.mouseClicked(212, 38, 2);
        // Exactly one more broadcast shows the cooldown had passed and the click landed on the
        // map.
        assertEquals(before + 1, TestWorld.received(op, PingBroadcastPayload.class).size());
        PingBroadcastPayload b = TestWorld.last(op, PingBroadcastPayload.class);
        assertEquals(x, b.x(), 0.01);
        assertEquals(z, b.z(), 0.01);
    }

    @Test
    void zoomStaysWithinOneToEightAndArrowsPanOnlyWhenZoomed() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer op = w.operator("viewer", null, 0, 0);
            RadarScreen s = open(w);
            // At zoom 1 the left arrow does not pan and minus cannot go lower, so the corner stays
            // at the full radius, (−160, −160).
            w.mc.pressKey(GLFW.GLFW_KEY_LEFT);
            w.mc.pressKey(GLFW.GLFW_KEY_MINUS);
            assertCorner(w, op, -160, -160);
            // One step in gives zoom 1.5, so the corner is −160 / 1.5 ≈ −106.67 on both axes.
            w.mc.pressKey(GLFW.GLFW_KEY_EQUAL);
            assertCorner(w, op, -160 / 1.5, -160 / 1.5);
            for (int i = 0; i < 10; i++) s.mouseScrolled(315, 141, 0, 1); // about the map centre
            // Ten scroll steps and another key step go past the top, so zoom stops at 8 and the
            // corner is −160 / 8 = −20.
            w.mc.pressKey(GLFW.GLFW_KEY_KP_ADD);
            assertCorner(w, op, -20, -20);
            w.mc.pressKey(GLFW.GLFW_KEY_RIGHT);                  // 24 / 8 blocks east
            // Only x moves, from −20 to −17; z stays at −20.
            assertCorner(w, op, -17, -20);
            // X closes the screen at any zoom.
            w.mc.pressKey(InputConstants.KEY_X);
            assertNull(w.mc.screen);
        }
    }

    @Test
    void droneCameraFollowsCyclesLosesSignalAndRestores() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer op = w.operator("cam", null, 0, 0);
            open(w);                                            // an update with no drones resets the camera index
            w.mc.pressKey(InputConstants.KEY_X);
            // Three drones east, south and west of the owner, in the order the camera cycles them.
            DroneEntity[] d = {recruit(w, op, 5, 0), recruit(w, op, 0, 5), recruit(w, op, -5, 0)};
            // Settings unlike the camera mode's own, so that restoring them can be seen.
            w.mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
            w.mc.options.hideGui = false;
            RadarScreen s = open(w);
            // A stroke at the origin, for the eraser to miss while the feed covers the map.
            PacketDistributor.sendToServer(RadarNetworkTest.line(0, 0));
            s.mouseClicked(440, 80, 0);                         // eraser

            s.mouseClicked(100, 140, 0);                        // CAMERA
            s.mouseDragged(315, 141, 0, 0, 0);                  // over the feed: erases nothing
            assertEquals(1, ClientFlagState.sketches().size());
            // Entering the camera forces first person and hides the GUI at once, but the view only
            // moves to a drone on the next client tick.
            assertEquals(CameraType.FIRST_PERSON, w.mc.options.getCameraType());
            assertTrue(w.mc.options.hideGui);
            assertSame(w.mc.player, w.mc.getCameraEntity());
            w.mc.tick();
            // The first recruited drone is shown first.
            assertSame(d[0], w.mc.getCameraEntity());
            s.mouseClicked(160, 165, 0);                        // '>'
            w.mc.tick();
            assertSame(d[1], w.mc.getCameraEntity());
            // '<' goes from d[1] back to d[0], then the left arrow from the first wraps round to
            // d[2].
            s.mouseClicked(90, 165, 0);                         // '<'
            w.mc.pressKey(GLFW.GLFW_KEY_LEFT);                  // wraps to the last
            w.mc.tick();
            assertSame(d[2], w.mc.getCameraEntity());
            w.mc.pressKey(GLFW.GLFW_KEY_RIGHT);                 // wraps to the first
            w.mc.tick();
            assertSame(d[0], w.mc.getCameraEntity());
            w.mc.options.hideGui = false;                       // F1 brings the HUD back, not the hand
            w.mc.renderFrame();
            assertFalse(w.mc.handRendered);

            d[0].setPos(129, 70, 0);                            // out of signal range
            w.mc.tick();
            assertSame(w.mc.player, w.mc.getCameraEntity());
            // Moving from x 129 to x 127 brings the drone back into range, and on the next tick
            // the view returns to it.
            d[0].setPos(127, 64, 0);
            w.mc.tick();
            assertSame(d[0], w.mc.getCameraEntity());
            // A discarded drone also sends the view back to the player.
            d[0].discard();
            w.mc.tick();
            assertSame(w.mc.player, w.mc.getCameraEntity());

            s.mouseClicked(100, 140, 0);                        // RADAR: back to the map
            // Going back to the map restores the saved camera type and GUI setting.
            assertEquals(CameraType.THIRD_PERSON_BACK, w.mc.options.getCameraType());
            assertFalse(w.mc.options.hideGui);

            s.mouseClicked(100, 140, 0);                        // CAMERA again, then ESC
            s.mouseClicked(160, 165, 0);
            w.mc.tick();
            assertSame(d[1], w.mc.getCameraEntity());
            // ESC leaves the screen and restores the player view and saved settings, as leaving by
            // RADAR did.
            w.mc.pressKey(GLFW.GLFW_KEY_ESCAPE);
            assertNull(w.mc.screen);
            assertSame(w.mc.player, w.mc.getCameraEntity());
            assertEquals(CameraType.THIRD_PERSON_BACK, w.mc.options.getCameraType());
            assertFalse(w.mc.options.hideGui);

            open(w).mouseClicked(100, 140, 0);                  // CAMERA, then another screen takes over
            // Replacing the screen restores the camera type too and releases the height map
            // texture.
            w.mc.setScreen(null);
            assertEquals(CameraType.THIRD_PERSON_BACK, w.mc.options.getCameraType());
            assertNull(w.mc.getTextureManager().getTexture(BrimeRelOps.id("radar_heightmap")));
            // With first person set afterwards the hand is drawn again, so the camera mode's
            // hiding of the hand has ended.
            w.mc.options.setCameraType(CameraType.FIRST_PERSON);
            w.mc.renderFrame();
            assertTrue(w.mc.handRendered);
        }
    }
}

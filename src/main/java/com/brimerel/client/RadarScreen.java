package com.brimerel.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.brimerel.BrimeRelOps;
import com.brimerel.net.FlagsPayload;
import com.brimerel.net.PingMarkPayload;
import com.brimerel.net.RadarMapPayload;
import com.brimerel.net.RadarPingPayload;
import com.brimerel.net.RadarUpdatePayload;
import com.brimerel.net.RecallPayload;
import com.brimerel.net.SketchClearPayload;
import com.brimerel.net.SketchErasePayload;
import com.brimerel.net.SketchStrokePayload;
import com.brimerel.net.SketchSyncPayload;
import com.brimerel.net.WatchAreaPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * Tactical radar display opened with the radar key.
 * Draws the downsampled terrain as elevation shading, then overlays
 * operator position + view heading, watch area, flags, pencil sketches, marked
 * pings, drone blips, ally blips, target marker, last-known-position cross
 * and the flight-mode banner. Not a pause screen; refreshed once a second
 * by a ping packet.
 *
 * Toolbox:
 *  Left column buttons: WATCH / CLEAR / RECALL / CAMERA plus camera prev / next.
 *  Right column: PENCIL / ERASER / clear sketches, 3 colour swatches
 *  (see {@link #SKETCH_COLORS}) and a sound toggle.
 *  LMB drags the watch area  --  or, with the pencil, sketches a line
 *  MMB                        >  ping a mark
 *  RMB drag                   >  pan the view
 *  Wheel  / '+' '-'           >  zoom (1x world view .. 8x local)
 *  Arrow keys                 >  slew the view while zoomed
 *  The radar key closes the screen.
 *  While in camera mode the map window becomes the drone's POV feed.
 *
 * Everything is drawn with plain fills + the uploaded map texture only.
 */
public class RadarScreen extends Screen {

    private static final ResourceLocation MAP_TEXTURE = BrimeRelOps.id("radar_heightmap");

    // Military-terminal palette (ARGB).
    private static final int COLOR_FRAME = 0xFF25FF66;       // dim title-bar / border
    private static final int COLOR_TEXT = 0xFF39FF7A;        // bright phosphor-green text
    private static final int COLOR_TEXT_DIM = 0x9939FF7A;    // dimmed hint lines
    private static final int COLOR_TARGET = 0xFFFF2828;      // red target marker
    private static final int COLOR_LAST_KNOWN = 0xFFFFD028;  // amber LKP marker
    private static final int COLOR_DRONE = 0xFF35D8FF;       // friendly blue
    private static final int COLOR_ALLY = 0xFF52FF52;        // allied-player green
    private static final int COLOR_WATCH = 0xFF25FFC8;       // watch area bright green
    private final RadarMapPayload map;
    @Nullable
    private RadarUpdatePayload update;
    @Nullable
    private DynamicTexture texture;
    private int ticks = 0;

    // -- map viewport (set during init) ---------------------------------------
    private int mapLeft;
    private int mapTop;
    private int mapSide;

    // -- pan / zoom view (wx/wz world coords at the centre of the viewport) ---
    private double viewCenterX;
    private double viewCenterZ;
    private double zoom = 1.0;
    private static final double MIN_ZOOM = 1.0;
    private static final double MAX_ZOOM = 8.0;

    // -- watch-area + sketch drawing state (world coords) ---------------------
    private boolean selecting;
    private double selStartWX, selStartWZ, selEndWX, selEndWZ;
    private boolean hasPendingSelection;
    private boolean panning;       // RMB / MMB pan drag in progress
    private boolean cameraMode;    // map window shows the drone's camera feed

    private int hintsY;            // left-column y where key hints start (set in init)

    /**
     * Drives the camera-mode static, with new values drawn every frame.
     */
    private final Random noise = new Random();

    private enum Tool { NONE, PENCIL, ERASER }
    private Tool tool = Tool.NONE;

    /** Bright sketch colours: red / amber / blue. Active one remembered across opens. */
    private static final int[] SKETCH_COLORS = { 0xFFFF3535, 0xFFFFD028, 0xFF3D8BFF };
    /**
     * Lighter tints for the stroke still being drawn, indexed the same way as SKETCH_COLORS.
     */
    private static final int[] SKETCH_COLORS_LIVE = { 0xFFFF9090, 0xFFFFF090, 0xFF9AC8FF };
    /**
     * Static, so the chosen colour survives closing and reopening the screen. It is sent as the
     * colour byte of each stroke.
     */
    private static byte pencilColor = 0;
    /**
     * Static and package-visible, so the setting outlives this screen.
     */
    static boolean soundEnabled = true;

    /** In-progress freehand stroke (world coords), committed to the server on mouse-up. */
    private final List<Vec2> currentStroke = new ArrayList<>();
    private boolean drawing;

    private final List<TerminalButton> buttons = new ArrayList<>();

    /** Click button. Highlights while {@link #highlighted}, dims when !{@link #enabled}. */
    private class TerminalButton {
        int x, y, w, h;
        Supplier<String> label;
        Runnable action;
        BooleanSupplier enabled;

        TerminalButton(int x, int y, int w, int h, Supplier<String> label, BooleanSupplier enabled, Runnable action) {
            this.x = x; this.y = y; this.w = w; this.h = h;
            this.label = label; this.enabled = enabled; this.action = action;
        }

        boolean hovered(double mouseX, double mouseY) {
            // The bounds are half-open, so two touching buttons never both claim the same pixel.
            return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
        }

        /** Drawn with a brighter frame and background when true. Overridden by subclasses. */
        boolean highlighted() { return false; }

        void render(GuiGraphics graphics, int mouseX, int mouseY) {
            boolean on = enabled.getAsBoolean();
            boolean hovered = on && hovered(mouseX, mouseY);
            boolean active = highlighted();
            // disabled buttons fade out, hovered / active ones brighten
            int border = !on ? 0x5525FF66
                    : (hovered || active) ? 0xFF7CFFB0 : COLOR_FRAME;
            int text = !on ? 0x5539FF7A
                    : (hovered || active) ? 0xFFB0FFD0 : COLOR_TEXT;
            graphics.fill(x, y, x + w, y + h, active ? 0xE0103A20 : 0xE0020A04);
            graphics.fill(x, y, x + w, y + 1, border);
            graphics.fill(x, y + h - 1, x + w, y + h, border);
            graphics.fill(x, y, x + 1, y + h, border);
            graphics.fill(x + w - 1, y, x + w, y + h, border);
            // hovered wide buttons get angle-bracket markers
            boolean boldHover = hovered && w > 40;
            graphics.drawCenteredString(font, (boldHover ? "> " : "") + label.get() + (boldHover ? " <" : ""),
                    x + w / 2, y + (h - 8) / 2, text);
        }

        boolean click(double mouseX, double mouseY) {
            if (enabled.getAsBoolean() && hovered(mouseX, mouseY)) {
                action.run();
                return true;
            }
            return false;
        }
    }

    public RadarScreen(RadarMapPayload map) {
        super(Component.translatable("screen.brimerel.radar"));
        this.map = map;
        // The view opens centred on the map at zoom 1, showing the whole square.
        this.viewCenterX = map.centerX();
        this.viewCenterZ = map.centerZ();
    }

    @Override
    protected void init() {
        // leave a left column so the panel never pushes past the side borders
        mapSide = Math.min(this.width - 170, this.height - 64);
        // This centres the map in the width, then shifts it 75 px right to leave room for the 150
        // px toolbox column. With 480 x 270 this gives mapLeft 212, the toolbox at x 62 and the
        // right column ending at 452.
        mapLeft = (this.width - mapSide + 150) / 2;
        // This centres the map vertically, then moves it 6 px down. With 480 x 270 this gives
        // mapTop 38, leaving room for the title drawn 14 px above it.
        mapTop = (this.height - mapSide) / 2 + 6;

        // init can run again on the same screen, for example when a window resize lays out the
        // buttons anew. The texture is therefore built and registered only once per screen and
        // released in removed.
        if (this.texture == null) {
            this.texture = buildTexture();
            Minecraft.getInstance().getTextureManager().register(MAP_TEXTURE, this.texture);
        }

        // left stacked toolbox, grouped by function with small gaps
        buttons.clear();
        final int bx = mapLeft - 150;
        final int bw = 132;
        final int bh = 18;
        final int gap = 6;
        // This starts one step above mapTop, so the first pre-increment puts WATCH level with the
        // top of the map.
        int y = mapTop - bh - gap;
        // -- TACTICAL --
        buttons.add(new TerminalButton(bx, y += bh + gap, bw, bh,
                () -> t("watch"), () -> !cameraMode && hasPendingSelection, this::sendWatchArea));
        buttons.add(new TerminalButton(bx, y += bh + gap, bw, bh,
                () -> t("clear"), () -> !cameraMode && (hasPendingSelection || (update != null && update.hasWatchArea())), this::clearWatchArea));
        // gap * 3 opens a wider space between button groups.
        buttons.add(new TerminalButton(bx, y += bh + gap * 3, bw, bh,
                () -> update != null && update.recall() ? t("resume") : t("recall"), () -> true,
                () -> PacketDistributor.sendToServer(RecallPayload.INSTANCE)));
        buttons.add(new TerminalButton(bx, y += bh + gap * 3, bw, bh,
                () -> cameraMode ? t("radar") : t("camera"),
                () -> cameraMode || (update != null && !update.droneIds().isEmpty()), this::toggleCameraMode));
        int cw = (bw - 6) / 2;
        // The prev / next pair shares one row below CAMERA without advancing y. hintsY adds that
        // row itself.
        buttons.add(new TerminalButton(bx, y + bh + gap, cw, bh,
                () -> "<", () -> cameraMode && DroneCameraManager.count() > 0, () -> DroneCameraManager.cycle(-1)));
        buttons.add(new TerminalButton(bx + cw + 6, y + bh + gap, cw, bh,
                () -> ">", () -> cameraMode && DroneCameraManager.count() > 0, () -> DroneCameraManager.cycle(1)));
        hintsY = y + (bh + gap) + bh + 14;

        // -- DRAW --
        int rx = mapLeft + mapSide + 10;   // right column: map canvas tools
        int iconBh = 24;                   // square icon buttons
        int iy = mapTop;
        // Pressing an icon button again switches its tool back off.
        buttons.add(new TerminalButton(rx, iy, iconBh, iconBh,
                () -> "\u270E", () -> !cameraMode,
                () -> tool = tool == Tool.PENCIL ? Tool.NONE : Tool.PENCIL) {
            @Override boolean highlighted() { return tool == Tool.PENCIL; }
        });
        buttons.add(new TerminalButton(rx, iy + iconBh + gap, iconBh, iconBh,
                () -> "\u25B1", () -> !cameraMode,
                () -> tool = tool == Tool.ERASER ? Tool.NONE : Tool.ERASER) {
            @Override boolean highlighted() { return tool == Tool.ERASER; }
        });
        buttons.add(new TerminalButton(rx, iy + (iconBh + gap) * 2, iconBh, iconBh,
                () -> "\u2715", () -> !cameraMode && !ClientFlagState.sketches().isEmpty(),
                () -> PacketDistributor.sendToServer(SketchClearPayload.INSTANCE)));
        // sound toggle sits below the palette swatches
        buttons.add(new TerminalButton(rx, iy + (iconBh + gap) * 3 + 56, iconBh, iconBh,
                () -> soundEnabled ? "\u266A" : "\u2205", () -> true,
                () -> soundEnabled = !soundEnabled) {
            @Override boolean highlighted() { return soundEnabled; }
        });
        // colour palette: three swatches stacked above the sound toggle
        int dy = iy + (iconBh + gap) * 3 + 4;
        for (int i = 0; i < SKETCH_COLORS.length; i++) {
            final int colour = i;
            // Picking a swatch also arms the pencil.
            buttons.add(new TerminalButton(rx,
                    dy + i * 16, iconBh, 12,
                    () -> "", () -> !cameraMode,
                    () -> { pencilColor = (byte) colour; tool = Tool.PENCIL; }) {
                @Override boolean highlighted() { return tool == Tool.PENCIL && pencilColor == colour; }
                @Override void render(GuiGraphics graphics, int mouseX, int mouseY) {
                    boolean on = enabled.getAsBoolean();
                    boolean hovered = on && hovered(mouseX, mouseY);
                    boolean active = highlighted();
                    int border = !on ? 0x5525FF66
                            : (hovered || active) ? 0xFF7CFFB0 : COLOR_FRAME;
                    graphics.fill(x, y, x + w, y + h, active ? 0xE0103A20 : 0xE0020A04);
                    graphics.fill(x, y, x + w, y + 1, border);
                    graphics.fill(x, y + h - 1, x + w, y + h, border);
                    graphics.fill(x, y, x + 1, y + h, border);
                    graphics.fill(x + w - 1, y, x + w, y + h, border);
                    // solid colour fill
                    int fillColour = SKETCH_COLORS[colour];
                    // Inactive swatches keep their hue; only their alpha is replaced with 0x99.
                    if (!active && !hovered) {
                        // dim inactive swatches so the selected one reads clearly
                        fillColour = (fillColour & 0x00FFFFFF) | 0x99000000;
                    }
                    graphics.fill(x + 3, y + 3, x + w - 3, y + h - 3, fillColour);
                }
            });
        }

        // ask for an immediate update instead of waiting for the next one-second ping
        PacketDistributor.sendToServer(RadarPingPayload.INSTANCE);
    }

    private void toggleCameraMode() {
        cameraMode = !cameraMode;
        if (cameraMode) DroneCameraManager.enter();
        else DroneCameraManager.exit();
    }

    private String t(String key) {
        return Component.translatable("screen.brimerel.radar." + key).getString();
    }

    @Override
    public void tick() {
        this.ticks++;
        // 20 client ticks is one second, the interval at which the radar ping is sent again.
        if (this.ticks % 20 == 0) {
            PacketDistributor.sendToServer(RadarPingPayload.INSTANCE);
        }
    }

    @Override
    public void removed() {
        DroneCameraManager.exit();   // never leave the camera stuck on a drone
        // The texture manager holds the texture under MAP_TEXTURE until it is released here.
        // Setting the field to null lets a later init build a new one.
        if (this.texture != null) {
            Minecraft.getInstance().getTextureManager().release(MAP_TEXTURE);
            this.texture = null;
        }
        super.removed();
    }

    /** Called by the client packet handler when a fresh state snapshot arrives. */
    public void acceptUpdate(RadarUpdatePayload update) {
        // update is null until the first snapshot arrives, and every reader checks for that.
        this.update = update;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    // -- coordinate helpers ---------------------------------------------------

    /** World (x,z) -> screen position, or null if it would fall outside the viewport. */
    @Nullable
    private int[] worldToScreen(double wx, double wz) {
        // vr is half the visible span in world units, and u and v run 0..1 across the viewport.
        // Example: radius 128 at zoom 2 gives vr 64. With the view centred on x 0, a point at x 32
        // has u = (32 + 64) / 128 = 0.75 and lands three quarters of the way across mapSide.
        double vr = map.radius() / zoom;
        double u = (wx - (viewCenterX - vr)) / (vr * 2.0);
        double v = (wz - (viewCenterZ - vr)) / (vr * 2.0);
        // Both edges count as inside, so u = 1 still returns a position. Callers draw nothing when
        // the result is null.
        if (u < 0 || u > 1 || v < 0 || v > 1) return null;
        return new int[] { mapLeft + (int) (u * mapSide), mapTop + (int) (v * mapSide) };
    }

    /** Screen position -> world (x,z). */
    private double[] screenToWorld(double sx, double sy) {
        // This is the inverse of worldToScreen but with no clipping, so screen points outside the
        // viewport give world coordinates outside the visible window.
        double vr = map.radius() / zoom;
        double wx = viewCenterX - vr + ((sx - mapLeft) / mapSide) * vr * 2.0;
        double wz = viewCenterZ - vr + ((sy - mapTop) / mapSide) * vr * 2.0;
        return new double[] { wx, wz };
    }

    private boolean inMap(double mx, double my) {
        return mx >= mapLeft && mx < mapLeft + mapSide && my >= mapTop && my < mapTop + mapSide;
    }

    // -- input ----------------------------------------------------------------

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // Toolbox buttons get left clicks first, so pressing a button never also starts a stroke,
        // an erase or a selection underneath it.
        for (TerminalButton b : buttons) {
            if (button == 0 && b.click(mx, my)) return true;
        }
        // In camera mode the map window shows the drone feed, so no map tool reacts to clicks
        // there.
        if (cameraMode) return super.mouseClicked(mx, my, button);
        if (inMap(mx, my)) {
            if (button == 0 && tool == Tool.PENCIL) {
                // freehand sketch: start a stroke chain
                drawing = true;
                currentStroke.clear();
                double[] w = screenToWorld(mx, my);
                // The press point becomes the stroke's first vertex. The stroke is only sent if a
                // drag adds at least a second one.
                currentStroke.add(new Vec2((float) w[0], (float) w[1]));
                return true;
            }
            if (button == 0 && tool == Tool.ERASER) {
                // click near a stroke to erase it
                double[] w = screenToWorld(mx, my);
                // The erase radius of 12 / zoom is 12 blocks at zoom 1 and 1.5 blocks at zoom 8.
                PacketDistributor.sendToServer(
                        new SketchErasePayload((float) w[0], (float) w[1],
                                (float) (12.0 / zoom)));   // erase radius shrinks with zoom
                return true;
            }
            if (button == 0) {
                double[] w = screenToWorld(mx, my);
                selecting = true;
                // Starting a new drag discards any selection not yet sent with WATCH.
                hasPendingSelection = false;
                selStartWX = selEndWX = w[0];
                selStartWZ = selEndWZ = w[1];
                return true;
            }
            if (button == 2) {
                // MMB ping: drop a mark for the squad
                double[] w = screenToWorld(mx, my);
                PacketDistributor.sendToServer(
                        new PingMarkPayload((float) w[0], (float) w[1]));
                return true;
            }
            if (button == 1) {
                // RMB-drag pans. A non-drag RMB is harmless.
                panning = true;
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        if (drawing && button == 0) {
            // The cursor is clamped to the viewport, so a drag that leaves the map keeps adding
            // points along its edge rather than outside the visible window.
            double[] w = screenToWorld(Mth.clamp(mx, mapLeft, mapLeft + mapSide),
                    Mth.clamp(my, mapTop, mapTop + mapSide));
            // Distance is measured from the last kept vertex, not the last mouse event. The
            // threshold 2.25 is 1.5 squared, which avoids a square root. At 512 points the stroke
            // stops growing until release.
            Vec2 last = currentStroke.get(currentStroke.size() - 1);
            float ddx = (float) w[0] - last.x;
            float ddz = (float) w[1] - last.y;
            // sample the mouse only every ~1.5 blocks so the polyline stays light + smooth
            if ((ddx * ddx + ddz * ddz) > 2.25f && currentStroke.size() < 512) {
                currentStroke.add(new Vec2((float) w[0], (float) w[1]));
            }
            return true;
        }
        // eraser stays armed while dragging so you can sweep out several strokes in a row
        if (tool == Tool.ERASER && button == 0 && !cameraMode && inMap(mx, my)) {
            double[] w = screenToWorld(mx, my);
            PacketDistributor.sendToServer(
                    new SketchErasePayload((float) w[0], (float) w[1],
                            (float) (12.0 / zoom)));
            return true;
        }
        if (selecting && button == 0) {
            double[] w = screenToWorld(Mth.clamp(mx, mapLeft, mapLeft + mapSide),
                    Mth.clamp(my, mapTop, mapTop + mapSide));
            selEndWX = w[0];
            selEndWZ = w[1];
            return true;
        }
        if (panning && (button == 1 || button == 2)) {
            // move the view opposite to the drag; world units per screen px = span / mapSide
            double span = map.radius() * 2.0 / zoom;
            viewCenterX -= dx * (span / mapSide);
            viewCenterZ -= dy * (span / mapSide);
            clampView();
            return true;
        }
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        if (drawing && button == 0) {
            drawing = false;
            // a single click (only one point) shouldn't create a dot-stroke.
            if (currentStroke.size() >= 2) {
                // A copy is sent because currentStroke is cleared right after.
                PacketDistributor.sendToServer(
                        new SketchStrokePayload(pencilColor, new ArrayList<>(currentStroke)));
            }
            currentStroke.clear();
            return true;
        }
        if (selecting && button == 0) {
            selecting = false;
            // A selection counts only if it spans at least 4 blocks on both axes. A plain click or
            // a thin sliver leaves nothing pending, and WATCH stays disabled.
            hasPendingSelection = Math.abs(selEndWX - selStartWX) >= 4.0 && Math.abs(selEndWZ - selStartWZ) >= 4.0;
            return true;
        }
        // Any release of these buttons ends panning, even when the press began outside the map.
        if (button == 1 || button == 2) panning = false;
        return super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (cameraMode) return super.mouseScrolled(mx, my, sx, sy);
        if (inMap(mx, my)) {
            // zoom about the cursor: keep the world point under the mouse fixed
            double[] w = screenToWorld(mx, my);
            // Only the sign of sy counts, not its size: one notch multiplies or divides the zoom
            // by 1.25.
            zoomBy(sy > 0 ? 1.25 : 0.8);
            double[] w2 = screenToWorld(mx, my);
            viewCenterX += w[0] - w2[0];
            viewCenterZ += w[1] - w2[1];
            clampView();
            return true;
        }
        return super.mouseScrolled(mx, my, sx, sy);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (cameraMode) {
            // camera-mode shortcuts: previous / next drone
            switch (keyCode) {
                // In camera mode the arrow keys switch drones instead of panning the map.
                case GLFW.GLFW_KEY_LEFT -> { DroneCameraManager.cycle(-1); return true; }
                case GLFW.GLFW_KEY_RIGHT -> { DroneCameraManager.cycle(1); return true; }
                default -> {
                    if (ModKeyMappings.OPEN_RADAR.matches(keyCode, scanCode)) {
                        onClose();
                        return true;
                    }
                    return super.keyPressed(keyCode, scanCode, modifiers);
                }
            }
        }
        // Arrow keys move 24 blocks at zoom 1 and 3 blocks at zoom 8, so one press shifts the view
        // by roughly the same number of pixels at any zoom.
        double step = 24.0 / zoom;
        switch (keyCode) {
            // Keyboard zoom steps by 1.5, larger than the wheel's 1.25.
            case GLFW.GLFW_KEY_EQUAL, GLFW.GLFW_KEY_KP_ADD -> { zoomBy(1.5); return true; }
            case GLFW.GLFW_KEY_MINUS, GLFW.GLFW_KEY_KP_SUBTRACT -> { zoomBy(1.0 / 1.5); return true; }
            case GLFW.GLFW_KEY_LEFT -> { viewCenterX -= step; clampView(); return true; }
            case GLFW.GLFW_KEY_RIGHT -> { viewCenterX += step; clampView(); return true; }
            case GLFW.GLFW_KEY_UP -> { viewCenterZ -= step; clampView(); return true; }
            case GLFW.GLFW_KEY_DOWN -> { viewCenterZ += step; clampView(); return true; }
            default -> {
                if (ModKeyMappings.OPEN_RADAR.matches(keyCode, scanCode)) {
                    onClose();
                    return true;
                }
                return super.keyPressed(keyCode, scanCode, modifiers);
            }
        }
    }

    private void zoomBy(double factor) {
        // zoom stays within 1..8, and the view is clamped again because zooming out widens the
        // window and can push it past the map edge.
        zoom = Mth.clamp(zoom * factor, MIN_ZOOM, MAX_ZOOM);
        clampView();
    }

    private void centerView() {
        viewCenterX = map.centerX();
        viewCenterZ = map.centerZ();
    }

    private void clampView() {
        // The window of half-width vr must stay inside the map square. At zoom 1, vr equals the
        // radius, so both bounds collapse onto the map centre and panning does nothing. At zoom 8
        // with radius 128, the centre may move up to 112 blocks from the map centre.
        double vr = map.radius() / zoom;
        viewCenterX = Mth.clamp(viewCenterX, map.centerX() - map.radius() + vr, map.centerX() + map.radius() - vr);
        viewCenterZ = Mth.clamp(viewCenterZ, map.centerZ() - map.radius() + vr, map.centerZ() + map.radius() - vr);
    }

    private void sendWatchArea() {
        if (!hasPendingSelection) return;
        // The drag may go in any direction, so the corners are sorted into min and max before
        // sending.
        PacketDistributor.sendToServer(new WatchAreaPayload(true,
                Math.min(selStartWX, selEndWX), Math.min(selStartWZ, selEndWZ),
                Math.max(selStartWX, selEndWX), Math.max(selStartWZ, selEndWZ)));
        // The pending selection is cleared once sent; the confirmed area is drawn from later
        // updates via drawWatchArea.
        hasPendingSelection = false;
    }

    private void clearWatchArea() {
        hasPendingSelection = false;
        selecting = false;
        // The false flag removes the watch area. Local pending state is dropped first so no stale
        // selection is drawn.
        PacketDistributor.sendToServer(new WatchAreaPayload(false, 0, 0, 0, 0));
    }

    /** Builds a hillshaded texture from the downsampled height grid. */
    private DynamicTexture buildTexture() {
        int n = map.size();
        NativeImage image = new NativeImage(n, n, false);
        // Short.MIN_VALUE marks cells with no height sample. They are left out of min and max so
        // they cannot stretch the shading range.
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int z = 0; z < n; z++) {
            for (int x = 0; x < n; x++) {
                short h = map.heightAt(x, z);
                if (h == Short.MIN_VALUE) continue;
                if (h < min) min = h;
                if (h > max) max = h;
            }
        }
        // At least 1 so that a perfectly flat map does not divide by zero. When every cell is
        // missing, min and max are never read.
        int range = Math.max(1, max - min);
        for (int z = 0; z < n; z++) {
            for (int x = 0; x < n; x++) {
                short h = map.heightAt(x, z);
                int abgr;
                if (h == Short.MIN_VALUE) {
                    abgr = 0xFF001004;
                } else {
                    double t = (h - min) / (double) range;
                    // The hillshade uses only the west and north neighbours, so slopes facing
                    // those directions come out lighter. Edge pixels and missing neighbours use h
                    // itself, which counts as flat.
                    int px = x > 0 ? map.heightAt(x - 1, z) : h;
                    int pz = z > 0 ? map.heightAt(x, z - 1) : h;
                    if (px == Short.MIN_VALUE) px = h;
                    if (pz == Short.MIN_VALUE) pz = h;
                    double slope = ((h - px) + (h - pz)) * 0.5;
                    // relief adds height (0.18..0.80) to a slope term capped at +-0.45, then
                    // clamps the sum to 0.04..1. Example: t 0.5 on flat ground gives relief 0.49,
                    // shade 132, and r, g, b of 24, 132, 11.
                    double relief = Mth.clamp(0.18 + t * 0.62 + Mth.clamp(slope * 0.09, -0.45, 0.45), 0.04, 1.0);
                    // shade ranges from 36 to 242.
                    int shade = (int) (28 + relief * 214);
                    int r = 6 + shade / 7;
                    int g = shade;
                    int b = shade / 12;
                    abgr = 0xFF000000 | (b << 16) | (g << 8) | r;// NativeImage.setPixelRGBA takes ABGR
                }
                image.setPixelRGBA(x, z, abgr);
            }
        }
        return new DynamicTexture(image);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // In camera mode only the area outside the map window is filled so the
        // drone feed shows through; otherwise the whole screen is opaque.
        final int BG = 0xFF020A04;
        if (cameraMode) {
            graphics.fill(0, 0, width, mapTop, BG);
            graphics.fill(0, mapTop + mapSide, width, height, BG);
            graphics.fill(0, mapTop, mapLeft, mapTop + mapSide, BG);
            graphics.fill(mapLeft + mapSide, mapTop, width, mapTop + mapSide, BG);
        } else {
            graphics.fill(0, 0, width, height, BG);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws the background first, so everything below paints over it.
        super.render(graphics, mouseX, mouseY, partialTick);
        if (cameraMode) {
            renderCameraWindow(graphics);
        } else {
            // blit the visible terrain window (u0,v0 + uw,vh) from the full texture
            double vr = map.radius() / zoom;
            // u0 and v0 are the texel offsets of the visible window's top-left corner in the size
            // x size texture. Example: size 256, radius 128 and zoom 2 with the view on the map
            // centre give u0 = 64 / 256 * 256 = 64 and a window 128 texels wide.
            float u0 = (float) (((viewCenterX - vr) - (map.centerX() - map.radius())) / (map.radius() * 2.0)) * map.size();
            float v0 = (float) (((viewCenterZ - vr) - (map.centerZ() - map.radius())) / (map.radius() * 2.0)) * map.size();
            float uw = (float) (map.size() / zoom);
            // The texel window is truncated to int, so at non-integer zooms up to one texel of the
            // right and bottom edge is dropped. The rest is stretched to fill mapSide.
            graphics.blit(MAP_TEXTURE, mapLeft, mapTop, mapSide, mapSide, u0, v0, (int) uw, (int) uw,
                    map.size(), map.size());

            // Later calls draw over earlier ones. The grid and scanlines lie under every marker,
            // and the frame and status text go on top.
            drawGrid(graphics);
            drawScanlines(graphics);
            drawWatchArea(graphics);
            drawSelection(graphics);
            drawFlags(graphics);
            drawSketches(graphics);
            drawPings(graphics);
            drawBlips(graphics);
            drawOperator(graphics, partialTick);
            drawFrameAndText(graphics);
        }
        // buttons always draw last
        for (TerminalButton b : buttons) {
            b.render(graphics, mouseX, mouseY);
        }
    }

    // -- camera mode : noisy drone POV window ---------------------------------

    private void renderCameraWindow(GuiGraphics graphics) {
        boolean live = DroneCameraManager.hasSignal();
        if (!live) {
            // NO SIGNAL: grey static + interference bands + NO SIGNAL text
            graphics.fill(mapLeft, mapTop, mapLeft + mapSide, mapTop + mapSide, 0xFF101010);
            for (int i = 0; i < 700; i++) {
                // mapSide must be larger than 4 here, since Random.nextInt rejects a bound of zero
                // or less. The static is rolled again every frame.
                int sx = mapLeft + noise.nextInt(mapSide - 4);
                int sy = mapTop + noise.nextInt(mapSide - 2);
                int grey = 20 + noise.nextInt(200);
                graphics.fill(sx, sy, sx + 2 + noise.nextInt(3), sy + 2,
                        0xFF000000 | (grey << 16) | (grey << 8) | grey);
            }
            // a few random interference bands
            for (int i = 0; i < 4; i++) {
                int by = mapTop + noise.nextInt(mapSide);
                graphics.fill(mapLeft, by, mapLeft + mapSide, by + 1 + noise.nextInt(2), 0x66FFFFFF);
            }
            String s = Component.translatable("hud.brimerel.nosignal").getString();
            graphics.pose().pushPose();
            graphics.pose().translate(mapLeft + mapSide / 2.0f, mapTop + mapSide / 2.0f - 8.0f, 0.0f);
            graphics.pose().scale(2.0f, 2.0f, 1.0f);
            graphics.drawCenteredString(font, s, 0, 0, 0xFFDDDDDD);
            graphics.pose().popPose();
        } else {
            // live drone POV: faint grey speckle, rolling scanlines and an
            // occasional glitch streak.
            for (int i = 0; i < 160; i++) {
                int sx = mapLeft + noise.nextInt(mapSide - 4);
                int sy = mapTop + noise.nextInt(mapSide - 2);
                int grey = 90 + noise.nextInt(166);
                int a = 24 + noise.nextInt(48);
                graphics.fill(sx, sy, sx + 1 + noise.nextInt(3), sy + 1 + noise.nextInt(2),
                        (a << 24) | (grey << 16) | (grey << 8) | grey);
            }
            // coarse scanlines
            for (int y = mapTop + (ticks % 3); y < mapTop + mapSide; y += 3) {
                // The start row is ticks % 3, so the lines move down one pixel per tick and appear
                // to roll.
                graphics.fill(mapLeft, y, mapLeft + mapSide, y + 1, 0x12000000);
            }
            // rare bright streak (signal glitch)
            if (noise.nextInt(40) == 0) {
                // This is reached on average once in 40 frames.
                int gy = mapTop + noise.nextInt(mapSide - 3);
                graphics.fill(mapLeft, gy, mapLeft + mapSide, gy + 1 + noise.nextInt(3), 0x2EFFFFFF);
            }
        }

        // HUD frame
        int fc = COLOR_FRAME;
        graphics.fill(mapLeft - 1, mapTop - 1, mapLeft + mapSide + 1, mapTop, fc);
        graphics.fill(mapLeft - 1, mapTop + mapSide, mapLeft + mapSide + 1, mapTop + mapSide + 1, fc);
        graphics.fill(mapLeft - 1, mapTop, mapLeft, mapTop + mapSide, fc);
        graphics.fill(mapLeft + mapSide, mapTop, mapLeft + mapSide + 1, mapTop + mapSide, fc);
        // corner brackets
        int cs = 18;
        int cc = 2;
        int off = 6;
        // top-left
        graphics.fill(mapLeft + off, mapTop + off, mapLeft + off + cs, mapTop + off + cc, fc);
        graphics.fill(mapLeft + off, mapTop + off, mapLeft + off + cc, mapTop + off + cs, fc);
        // top-right
        graphics.fill(mapLeft + mapSide - off - cs, mapTop + off, mapLeft + mapSide - off, mapTop + off + cc, fc);
        graphics.fill(mapLeft + mapSide - off - cc, mapTop + off, mapLeft + mapSide - off, mapTop + off + cs, fc);
        // bottom-left
        graphics.fill(mapLeft + off, mapTop + mapSide - off - cc, mapLeft + off + cs, mapTop + mapSide - off, fc);
        graphics.fill(mapLeft + off, mapTop + mapSide - off - cs, mapLeft + off + cc, mapTop + mapSide - off, fc);
        // bottom-right
        graphics.fill(mapLeft + mapSide - off - cs, mapTop + mapSide - off - cc, mapLeft + mapSide - off, mapTop + mapSide - off, fc);
        graphics.fill(mapLeft + mapSide - off - cc, mapTop + mapSide - off - cs, mapLeft + mapSide - off, mapTop + mapSide - off, fc);

        int titleY = mapTop - 14;
        graphics.drawCenteredString(font, "+------[ SWARM TACNET // DRONE FEED ]------+", mapLeft + mapSide / 2, titleY, COLOR_TEXT);

        // cam index label
        String label = String.format("%s %02d/%02d", Component.translatable("hud.brimerel.cam").getString(),
                DroneCameraManager.count() == 0 ? 0 : DroneCameraManager.index() + 1, DroneCameraManager.count());
        // index() is shown one-based; with no drones the label reads 00/00.
        graphics.drawString(font, label, mapLeft + off + 6, mapTop + off + 6, COLOR_TEXT);
        // blinking REC dot when live
        if (live && (ticks % 20 < 12)) {
            // Lit for 12 ticks out of every 20.
            graphics.drawString(font, "REC", mapLeft + mapSide - off - 28, mapTop + off + 6, 0xFFFF3535);
            graphics.fill(mapLeft + mapSide - off - 38, mapTop + off + 7, mapLeft + mapSide - off - 32, mapTop + off + 13, 0xFFFF3535);
        }

        // key hint under the feed
        String hint = Component.translatable("hud.brimerel.cam_hint").getString();
        graphics.drawCenteredString(font, hint, mapLeft + mapSide / 2, mapTop + mapSide + 6, COLOR_TEXT_DIM);
    }

    // -- sketches + pings -----------------------------------------------------

    /** Marked pings: amber expanding ring + ! that fades out with the server ttl. */
    private void drawPings(GuiGraphics graphics) {
        for (ClientFlagState.Ping p : ClientFlagState.pings()) {
            int[] c = worldToScreen(p.x, p.z);
            if (c == null) continue;
            // fade over the last ~40 ticks
            float fade = Math.min(1.0f, p.ttl / (float) ClientFlagState.PING_TTL * 5.0f);
            // fade = min(1, ttl / 40), so the ping is fully opaque until its last 40 ticks, then
            // fades linearly to zero. Example: ttl 20 gives fade 0.5 and alpha 127.
            int alpha = (int) (255 * fade);
            int colour = (alpha << 24) | 0xFFB020;
            // expanding ring traced with dots
            int age = ClientFlagState.PING_TTL - p.ttl;
            // age counts up from 0 only if pings start at ttl 200.
            if (age < 20) {
                // Over the first 20 ticks the ring grows from 8 to 27 px while its alpha drops
                // from 160 to 8.
                int r = 8 + age;
                int ringA = (int) (160 * (1.0f - age / 20.0f));
                ringDots(graphics, c[0], c[1], r, (ringA << 24) | 0xFFB020);
            }
            // blink the centre during the first 60 ticks so the exact pin point reads
            if (age > 60 || (age % 10) < 7) {
                // Within the first 60 ticks the centre is hidden 3 ticks in every 10.
                ringDots(graphics, c[0], c[1], 6, colour);
                graphics.drawCenteredString(font, "!", c[0], c[1] - 4, colour);
            }
            // sender name only while the ping is fresh
            if (age < 60) {
                // Alpha is capped at 200 so the name stays fainter than the mark.
                graphics.drawCenteredString(font, p.sender, c[0], c[1] + 9, (Math.min(alpha, 200) << 24) | 0xFFE9A0);
            }
        }
    }

    /** Circle traced with small dots. */
    private static void ringDots(GuiGraphics graphics, int cx, int cy, int r, int argb) {
        // At least 12 dots, otherwise two per pixel of radius. A radius of 6 gets 12 dots and a
        // radius of 27 gets 54.
        int steps = Math.max(12, r * 2);
        for (int s = 0; s < steps; s++) {
            double a = s * Math.PI * 2.0 / steps;
            int px = cx + (int) Math.round(Math.cos(a) * r);
            int py = cy + (int) Math.round(Math.sin(a) * r);
            graphics.fill(px - 1, py - 1, px + 1, py + 1, argb);
        }
    }

    /** Polyline sketches: committed lines + the live stroke being drawn. */
    private void drawSketches(GuiGraphics graphics) {
        for (SketchSyncPayload.Stroke s : ClientFlagState.sketches()) {
            // The colour byte from the server is clamped, so any value picks one of the three
            // colours.
            drawStroke(graphics, s.points(), SKETCH_COLORS[Mth.clamp(s.color(), 0, SKETCH_COLORS.length - 1)]);
        }
        if (!currentStroke.isEmpty()) {
            // pencilColor is only ever set from a swatch index, so SKETCH_COLORS_LIVE must stay
            // the same length as SKETCH_COLORS.
            drawStroke(graphics, currentStroke, SKETCH_COLORS_LIVE[pencilColor]);
        }
    }

    private void drawStroke(GuiGraphics graphics, List<Vec2> points, int colour) {
        int[] prev = null;
        for (Vec2 p : points) {
            int[] s = worldToScreen(p.x, p.y);
            // A point outside the viewport breaks the line: neither segment touching it is drawn.
            if (s == null) { prev = null; continue; }
            if (prev != null) {
                // dot-approximate the segment so it stays bounds-clipped + cheap.
                int dx = s[0] - prev[0], dy = s[1] - prev[1];
                // One 2x2 dot is drawn per pixel along the longer axis. Math.max(1, steps) avoids
                // dividing by zero when both ends map to the same pixel.
                int steps = Math.max(Math.abs(dx), Math.abs(dy));
                for (int i = 0; i <= steps; i++) {
                    int x = prev[0] + dx * i / Math.max(1, steps);
                    int y = prev[1] + dy * i / Math.max(1, steps);
                    // The right and bottom limits stop one pixel short because each dot is 2 px
                    // wide.
                    if (x >= mapLeft && x < mapLeft + mapSide - 1
                            && y >= mapTop && y < mapTop + mapSide - 1) {
                        graphics.fill(x, y, x + 2, y + 2, colour);
                    }
                }
            }
            prev = s;
        }
    }

    // -- drawing primitives (all via fill, no blit-overload dependency) -------

    private void drawGrid(GuiGraphics graphics) {
        int lines = 8;
        // Seven lines split the viewport into 8 equal cells. They are fixed to the screen, not the
        // world, so they do not move when the view pans.
        for (int i = 1; i < lines; i++) {
            int x = mapLeft + (mapSide * i / lines);
            int y = mapTop + (mapSide * i / lines);
            graphics.fill(x, mapTop, x + 1, mapTop + mapSide, 0x2225FF66);
            graphics.fill(mapLeft, y, mapLeft + mapSide, y + 1, 0x2225FF66);
        }
    }

    /** Subtle phosphor scanline roll across the map for the terminal feel. */
    private void drawScanlines(GuiGraphics graphics) {
        // The offset of ticks % 4 moves the lines down one pixel per tick.
        for (int y = mapTop + (ticks % 4); y < mapTop + mapSide; y += 4) {
            graphics.fill(mapLeft, y, mapLeft + mapSide, y + 1, 0x14000000);
        }
    }

    /** Persistent watch area: outlined rect + soft fill. */
    private void drawWatchArea(GuiGraphics graphics) {
        if (update == null || !update.hasWatchArea()) return;
        drawWorldRect(graphics, update.wMinX(), update.wMinZ(), update.wMaxX(), update.wMaxZ(), COLOR_WATCH, 0x2025FFC8);
        // The label sits at the north-west corner and is skipped when that corner is off-screen,
        // even if part of the area is visible.
        int[] nw = worldToScreen(update.wMinX(), update.wMinZ());
        if (nw != null) {
            graphics.drawString(font, "WATCH", nw[0] + 2, nw[1] + 2, COLOR_WATCH);
        }
    }

    private void drawSelection(GuiGraphics graphics) {
        if (!selecting && !hasPendingSelection) return;
        // Bright for 6 ticks out of every 10.
        int col = (ticks % 10 < 6) ? 0xFFB0FFD0 : COLOR_WATCH;
        drawWorldRect(graphics, Math.min(selStartWX, selEndWX), Math.min(selStartWZ, selEndWZ),
                Math.max(selStartWX, selEndWX), Math.max(selStartWZ, selEndWZ), col, 0x1825FFC8);
    }

    /** Flag areas: each flag's radius becomes a translucent disc + a slowly
     *  marching dashed ring, plus a centre pip with the flag letter, all
     *  coloured by relation. */
    private void drawFlags(GuiGraphics graphics) {
        double vr = map.radius() / zoom;
        // scale is screen pixels per world block. The flag radius is converted with it, with a
        // floor of 4 px so small flags stay visible.
        double scale = mapSide / (vr * 2.0);
        for (FlagsPayload.FlagInfo flag : ClientFlagState.flags()) {
            // +0.5 centres the mark on the flag's block.
            int[] c = worldToScreen(flag.x() + 0.5, flag.z() + 0.5);
            if (c == null) continue;
            int colour = ClientFlagState.relationColor(flag.relation());
            int rad = Math.max(4, (int) (flag.radius() * scale));

            // translucent influence disc (rows clipped to both circle + viewport)
            int fill = (colour & 0x00FFFFFF) | 0x28000000;
            for (int dy = -rad; dy <= rad; dy++) {
                int py = c[1] + dy;
                if (py < mapTop || py >= mapTop + mapSide) continue;
                // span is the half-width of the disc on this row. x1 gets +1 because the right
                // edge of fill is exclusive.
                int span = (int) Math.sqrt((double) rad * rad - (double) dy * dy);
                int x0 = Math.max(mapLeft, c[0] - span);
                int x1 = Math.min(mapLeft + mapSide, c[0] + span + 1);
                if (x0 < x1) graphics.fill(x0, py, x1, py + 1, fill);
            }

            // dashed ring: every other dash drawn, phase shifts every 10 ticks
            int dashes = 24;
            for (int i = 0; i < dashes; i++) {
                // ticks / 10 flips which half of the 24 dashes is drawn every 10 ticks, so the
                // ring appears to march.
                if (((i + ticks / 10) % 2) == 0) continue;
                // 3 dots per dash
                for (int k = 0; k < 3; k++) {
                double a = (i + k / 3.0) * (Math.PI * 2.0 / dashes);
                int px = c[0] + (int) (Math.cos(a) * rad);
                int py = c[1] + (int) (Math.sin(a) * rad);
                if (px >= mapLeft && px < mapLeft + mapSide && py >= mapTop && py < mapTop + mapSide) {
                    graphics.fill(px, py, px + 2, py + 2, colour);
                }
                }
            }

            // centre: flag letter above a small pip
            graphics.fill(c[0] - 1, c[1] - 1, c[0] + 2, c[1] + 2, colour);
            graphics.pose().pushPose();
            graphics.pose().translate(c[0], c[1] - 6, 0.0f);
            // Flags wider than 20 px get a letter at 1.5x scale.
            float s = rad > 20 ? 1.5f : 1.0f;
            graphics.pose().scale(s, s, 1.0f);
            graphics.drawCenteredString(font, flag.letter(), 0, -4, colour);
            graphics.pose().popPose();
        }
    }

    /**
     * Expects wx0 <= wx1 and wz0 <= wz1; the callers pass sorted corners.
     */
    private void drawWorldRect(GuiGraphics graphics, double wx0, double wz0, double wx1, double wz1, int border, int fill) {
        double vr = map.radius() / zoom;
        double u0 = (wx0 - (viewCenterX - vr)) / (vr * 2.0);
        double v0 = (wz0 - (viewCenterZ - vr)) / (vr * 2.0);
        double u1 = (wx1 - (viewCenterX - vr)) / (vr * 2.0);
        double v1 = (wz1 - (viewCenterZ - vr)) / (vr * 2.0);
        // rects fully outside the viewport are skipped, the rest is clipped to it
        if (u1 < 0 || u0 > 1 || v1 < 0 || v0 > 1) return;
        int x0 = mapLeft + (int) (Mth.clamp(u0, 0, 1) * mapSide);
        int y0 = mapTop + (int) (Mth.clamp(v0, 0, 1) * mapSide);
        int x1 = mapLeft + (int) (Mth.clamp(u1, 0, 1) * mapSide);
        int y1 = mapTop + (int) (Mth.clamp(v1, 0, 1) * mapSide);
        graphics.fill(x0, y0, x1, y1, fill);
        graphics.fill(x0, y0, x1, y0 + 1, border);
        graphics.fill(x0, y1 - 1, x1, y1, border);
        graphics.fill(x0, y0, x0 + 1, y1, border);
        graphics.fill(x1 - 1, y0, x1, y1, border);
    }

    private void drawBlips(GuiGraphics graphics) {
        if (update == null) return;

        // friendly drones: small cyan crosses
        for (Vec3 p : update.dronePositions()) {
            int[] s = worldToScreen(p.x, p.z);
            if (s == null) continue;
            graphics.fill(s[0] - 1, s[1] - 1, s[0] + 2, s[1] + 2, COLOR_DRONE);
            graphics.fill(s[0] - 2, s[1], s[0] + 3, s[1] + 1, 0x5535D8FF);
            graphics.fill(s[0], s[1] - 2, s[0] + 1, s[1] + 3, 0x5535D8FF);
        }

        // allied players: green diamonds + callsigns
        for (RadarUpdatePayload.AllyMarker ally : update.allies()) {
            int[] s = worldToScreen(ally.x(), ally.z());
            if (s == null) continue;
            graphics.fill(s[0] - 1, s[1] - 2, s[0] + 2, s[1] + 3, COLOR_ALLY);
            graphics.fill(s[0] - 2, s[1] - 1, s[0] + 3, s[1] + 2, COLOR_ALLY);
            graphics.drawCenteredString(font, ally.name(), s[0], s[1] - 12, 0xCC52FF52);
        }

        // locked target: a bright pulsing red square + callsign
        if (update.hasTarget()) {
            int[] s = worldToScreen(update.tx(), update.tz());
            if (s != null) {
                // The halo's half-size cycles through 2, 3 and 4 px, changing every 5 ticks.
                int pulse = 2 + (ticks / 5) % 3;
                graphics.fill(s[0] - pulse, s[1] - pulse, s[0] + pulse + 1, s[1] + pulse + 1, 0x55FF2828);
                graphics.fill(s[0] - 2, s[1] - 2, s[0] + 3, s[1] + 3, COLOR_TARGET);
                if (!update.targetName().isEmpty()) {
                    graphics.drawCenteredString(font, update.targetName(), s[0], s[1] - 12, COLOR_TARGET);
                }
            }
        }

        // last known position: a blinking amber pip + cross
        if (update.hasLastKnown()) {
            int[] s = worldToScreen(update.lx(), update.lz());
            if (s != null) {
                boolean blink = (ticks % 20) < 12;
                if (blink) {
                    graphics.fill(s[0] - 2, s[1] - 2, s[0] + 3, s[1] + 3, COLOR_LAST_KNOWN);
                }
                graphics.fill(s[0] - 4, s[1], s[0] + 5, s[1] + 1, 0x66FFD028);
                graphics.fill(s[0], s[1] - 4, s[0] + 1, s[1] + 5, 0x66FFD028);
                // The last-known label reuses the target name with a ? appended.
                if (!update.targetName().isEmpty()) {
                    graphics.drawCenteredString(font, update.targetName() + "?", s[0], s[1] - 12, 0xCCFFD028);
                }
            }
        }
    }

    /** The operator: white dot + a fading heading tick so you see where you are looking. */
    private void drawOperator(GuiGraphics graphics, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        int[] s = worldToScreen(mc.player.getX(), mc.player.getZ());
        if (s == null) return;

        // heading wedge
        double yaw = Math.toRadians(mc.player.getViewYRot(partialTick));
        // Yaw 0 faces +Z, so the forward direction on the x/z plane is (-sin, cos). The map draws
        // +Z pointing down the screen.
        double hx = -Math.sin(yaw);
        double hz = Math.cos(yaw);
        for (int i = 3; i <= 14; i++) {
            int px = s[0] + (int) Math.round(hx * i);
            int py = s[1] + (int) Math.round(hz * i);
            // Alpha falls from 146 at 3 px to 36 at 14 px.
            int fade = 176 - i * 10;
            graphics.fill(px, py, px + 1, py + 1, (fade << 24) | 0x00FFFFFF);
        }
        graphics.fill(s[0] - 1, s[1] - 1, s[0] + 2, s[1] + 2, 0xFFFFFFFF);
        graphics.fill(s[0] - 3, s[1], s[0] + 4, s[1] + 1, 0x66FFFFFF);
        graphics.fill(s[0], s[1] - 3, s[0] + 1, s[1] + 4, 0x66FFFFFF);
    }

    private void drawFrameAndText(GuiGraphics graphics) {
        // frame lines
        graphics.fill(mapLeft - 1, mapTop - 1, mapLeft + mapSide + 1, mapTop, COLOR_FRAME);
        graphics.fill(mapLeft - 1, mapTop + mapSide, mapLeft + mapSide + 1, mapTop + mapSide + 1, COLOR_FRAME);
        graphics.fill(mapLeft - 1, mapTop, mapLeft, mapTop + mapSide, COLOR_FRAME);
        graphics.fill(mapLeft + mapSide, mapTop, mapLeft + mapSide + 1, mapTop + mapSide, COLOR_FRAME);

        graphics.drawCenteredString(font, "+------[ SWARM TACNET // UPLINK ACTIVE ]------+", mapLeft + mapSide / 2, mapTop - 14, COLOR_TEXT);

        String mode;
        int modeTone = COLOR_TEXT;
        // Recall outranks every other mode, and watch is only shown while state is 0.
        if (update != null && update.recall()) {
            mode = "MODE: RECALL   RTB TO OPERATOR";
        } else if (update != null && update.hasWatchArea() && update.state() == 0) {
            mode = String.format("MODE: WATCH   AREA: %d %d / %d %d",
                    (int) update.wMinX(), (int) update.wMinZ(), (int) update.wMaxX(), (int) update.wMaxZ());
            modeTone = COLOR_WATCH;
        } else if (update == null || update.state() == 0) {
            mode = "MODE: PATROL   TGT: ---";
        } else if (update.state() == 1) {
            mode = String.format("MODE: TRACK   TGT: %s @ %d %d %d",
                    update.targetName().isEmpty() ? "?" : update.targetName(),
                    (int) update.tx(), (int) update.ty(), (int) update.tz());
            modeTone = COLOR_TARGET;
        } else {
            // The remaining search time is shown in whole seconds, rounded down.
            int remaining = update.remainingTicks() / 20;
            mode = String.format("MODE: SEARCH  LKP: %d %d %d   T-%02ds",
                    (int) update.lx(), (int) update.ly(), (int) update.lz(), remaining);
            modeTone = COLOR_LAST_KNOWN;
        }
        graphics.drawCenteredString(font, mode, mapLeft + mapSide / 2, mapTop + mapSide + 6, modeTone);

        int units = update == null ? 0 : update.dronePositions().size();
        // GRID shows the width of the visible window in blocks, not the size of one grid cell.
        // Radius 128 at zoom 2 reads 128m.
        String unitsLine = String.format("UNITS: %02d   ZOOM: x%.1f   GRID: %dm   CTR: %d / %d", units, zoom,
                (int) (map.radius() * 2 / zoom), (int) viewCenterX, (int) viewCenterZ);
        graphics.drawCenteredString(font, unitsLine, mapLeft + mapSide / 2, mapTop + mapSide + 18, COLOR_TEXT);

        // left column key hints
        int hx = mapLeft - 150;
        int hy = hintsY;
        graphics.drawString(font, t("hint1"), hx, hy, COLOR_TEXT_DIM);
        graphics.drawString(font, t("hint2"), hx, hy + 11, COLOR_TEXT_DIM);
        graphics.drawString(font, t("hint3"), hx, hy + 22, COLOR_TEXT_DIM);
        graphics.drawString(font, t("hint4"), hx, hy + 33, COLOR_TEXT_DIM);
        graphics.drawString(font, t("hint5"), hx, hy + 44, COLOR_TEXT_DIM);

        // blinking cursor
        if (ticks % 20 < 10) {
            graphics.drawString(font, "_", mapLeft + 2, mapTop + mapSide - 10, COLOR_TEXT);
        }
    }
}

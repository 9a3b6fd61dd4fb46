package com.brimerel.client;

import com.brimerel.net.DeployChoicePayload;
import com.brimerel.net.DeployFocusPayload;
import com.brimerel.net.DeployPanPayload;
import com.brimerel.net.FlagsPayload;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Full-screen deploy picker. Flag markers are projected from the camera and can be clicked to
 * choose where to land once the wait is over; letter buttons ask the server to focus a flag and
 * right-drag pans the view.
 */
public class DeployScreen extends Screen {
    /**
     * Only flags whose letter is in this list get a marker or a hitbox. The list order also sets
     * the button row left to right.
     */
    private final List<String> letters;
    private final int waitTicks;
    /** Set once a flag has been chosen. */
    private boolean chosen;
    /** Ticks the screen has been open — flag clicks are ignored during the wait. */
    private int ticks;
    @Nullable private Boolean prevHideGui;

    /** Right-drag panning, accumulated as a world-space XZ delta and flushed to the server once a
     *  tick so the packet rate stays low while the drag streams positions. */
    private boolean panning;
    private double panDX;
    private double panDZ;

    /**
     * Counts client ticks since the screen opened, so waitTicks is in ticks, not seconds.
     */
    private boolean clickable() { return ticks >= waitTicks; }

    public DeployScreen(List<String> letters, int waitTicks) {
        super(Component.translatable("screen.brimerel.deploy"));
        this.letters = letters;
        this.waitTicks = waitTicks;
    }

    @Override
    protected void init() {
        // Hide the HUD for the whole deploy.
        Minecraft mc = Minecraft.getInstance();
        // Saved on the first init only (a window resize runs init again) and written back in
        // removed(), so the HUD comes back as the player had it.
        if (prevHideGui == null) prevHideGui = mc.options.hideGui;
        mc.options.hideGui = true;
    }

    @Override
    public void removed() {
        if (prevHideGui != null) { Minecraft.getInstance().options.hideGui = prevHideGui; prevHideGui = null; }
        super.removed();
    }

    /** Project a world point to screen coords from the current camera, or null when off-screen /
     *  too close below the camera. */
    @Nullable
    private int[] project(double wx, double wy, double wz) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return null;
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        // dy grows downward. A flag 50 blocks under the camera gives dy = 50.
        double dx = wx - cam.x, dy = cam.y - wy, dz = wz - cam.z; // dy = depth below camera
        // Points less than 4 blocks below the camera, or above it, are dropped. This keeps the
        // divide by dy from blowing up or flipping sign.
        if (dy < 4.0) return null;
        double fov = mc.options.fov().get();
        // Focal length in pixels from the vertical FOV. With height 240 and fov 70: f = 120 /
        // tan(35°) ≈ 171. A flag 10 blocks east at depth 50 then lands round(10/50*171) = 34 px
        // left of centre.
        double f = (height / 2.0) / Math.tan(Math.toRadians(fov / 2.0));
        // Top-down projection: world x and z are both mirrored on screen.
        int sx = width / 2 + (int) Math.round(-dx / dy * f);
        int sy = height / 2 + (int) Math.round(-dz / dy * f);
        // The 60 px margin keeps markers near the edges drawn, since their rings and label reach
        // past the centre point.
        if (sx < -60 || sx > width + 60 || sy < -60 || sy > height + 60) return null;
        return new int[]{sx, sy};
    }

    @Nullable
    private int[] flagScreenPos(FlagsPayload.FlagInfo f) {
        // Block coordinates are offset by 0.5 so the marker sits on the block centre.
        return project(f.x() + 0.5, f.y(), f.z() + 0.5);
    }

    @Override
    public void tick() {
        ticks++;
        // Flush accumulated right-drag pan to the server.
        if (Math.abs(panDX) > 0.01 || Math.abs(panDZ) > 0.01) {
            PacketDistributor.sendToServer(new DeployPanPayload((float) panDX, (float) panDZ));
            panDX = 0; panDZ = 0;
        }
    }

    /** World blocks per screen pixel at the average depth of the deploy flags below the camera
     *  (80 blocks when there are none). */
    private double blocksPerPixel() {
        Minecraft mc = Minecraft.getInstance();
        Vec3 cam = mc.gameRenderer.getMainCamera().getPosition();
        double avgY = 0;
        int count = 0;
        for (FlagsPayload.FlagInfo f : ClientFlagState.flags()) {
            if (letters.contains(f.letter())) { avgY += f.y(); count++; }
        }
        // Depth is floored at 10 blocks so pan speed doesn't shrink toward zero when flags sit
        // close under the camera. It falls back to 80 when no listed flag is known.
        double dz = count == 0 ? 80.0 : Math.max(10.0, cam.y - avgY / count);
        double fov = mc.options.fov().get();
        // Same focal length as project(). At depth 50 and f ≈ 171, one pixel is about 0.29 blocks.
        return dz / ((height / 2.0) / Math.tan(Math.toRadians(fov / 2.0)));
    }

    /** Centered letters-row geometry, shared by render and click-hit so the hitbox never drifts. */
    private static final int LB_W = 26, LB_H = 18, LB_GAP = 6;
    /**
     * Three letters make a row 3*26 + 2*6 = 90 px wide, so it starts at (width - 90) / 2.
     */
    private int lettersRowX() { return (width - (letters.size() * LB_W + (letters.size() - 1) * LB_GAP)) / 2; }
    /**
     * Sits above the bottom scrim and the two hint lines at height-24 and height-13.
     */
    private int lettersRowY() { return height - 44 - LB_H; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Top / bottom scrims for readable text.
        g.fillGradient(0, 0, width, 24, 0xA0000000, 0x00000000);
        g.fillGradient(0, height - 40, width, height, 0x00000000, 0xA0000000);

        g.pose().pushPose();
        g.pose().translate(width / 2f, 16, 0);
        g.pose().scale(1.5f, 1.5f, 1f);
        g.drawCenteredString(font, Component.translatable("screen.brimerel.deploy"), 0, 0, 0xFFFFFFFF);
        g.pose().popPose();

        g.drawCenteredString(font, Component.translatable("screen.brimerel.deploy.hint"),
                width / 2, height - 24, 0xFFB8D8C0);
        g.drawCenteredString(font, Component.translatable("screen.brimerel.deploy.hint2"),
                width / 2, height - 13, 0xFF7FA890);

        // Letter buttons (clicking one asks the server to focus that flag).
        if (!chosen) {
            int bx = lettersRowX(), by = lettersRowY();
            for (String l : letters) {
                boolean hov = mouseX >= bx && mouseX < bx + LB_W && mouseY >= by && mouseY < by + LB_H;
                int border = hov ? 0xFF35FF50 : 0xFF3D8BFF;
                g.fill(bx, by, bx + LB_W, by + LB_H, 0xC008141E);
                g.fill(bx, by, bx + LB_W, by + 1, border);
                g.fill(bx, by + LB_H - 1, bx + LB_W, by + LB_H, border);
                g.fill(bx, by, bx + 1, by + LB_H, border);
                g.fill(bx + LB_W - 1, by, bx + LB_W, by + LB_H, border);
                g.drawCenteredString(font, l, bx + LB_W / 2, by + 5, hov ? 0xFFB0FFC0 : 0xFFFFFFFF);
                bx += LB_W + LB_GAP;
            }
        }

        // Flag markers in the team relation colour. The one under the mouse highlights green and is
        // clickable once the wait is over.
        for (FlagsPayload.FlagInfo f : ClientFlagState.flags()) {
            if (!letters.contains(f.letter())) continue;
            int[] pos = flagScreenPos(f);
            if (pos == null) continue;
            // The 22 px hit radius must match the one in mouseClicked, or the highlight and the
            // click disagree. Squared distances avoid a sqrt.
            boolean hover = !chosen && clickable() && dist2(mouseX, mouseY, pos[0], pos[1]) <= 22 * 22;
            int rel = ClientFlagState.relationColor(f.relation());
            int ring = hover ? 0xFF35FF50 : rel;
            // Math.sin(...) * 1.5 truncates to -1, 0 or 1, so the ring breathes between 15 and 17
            // px (17 to 19 on hover). One cycle is about 31 ticks.
            int pulse = 16 + (hover ? 2 : 0) + (int) (Math.sin((ticks + partialTick) * 0.2) * 1.5);
            // filled team-coloured badge behind the letter
            fillCircle(g, pos[0], pos[1], 11, (rel & 0x00FFFFFF) | 0xD0000000);
            ring(g, pos[0], pos[1], 13, hover ? ring : 0xFFFFFFFF);
            ring(g, pos[0], pos[1], pulse, ring);
            if (hover) ring(g, pos[0], pos[1], pulse + 3, (ring & 0x00FFFFFF) | 0x80000000);
            g.pose().pushPose();
            g.pose().translate(pos[0], pos[1] - 4, 0);
            g.pose().scale(1.2f, 1.2f, 1f);
            g.drawCenteredString(font, f.letter(), 0, 0, 0xFFFFFFFF);
            g.pose().popPose();
            if (hover) g.drawCenteredString(font, Component.translatable("screen.brimerel.deploy.here"),
                    pos[0], pos[1] + 24, 0xFF35FF50);
        }

        if (chosen) {
            g.drawCenteredString(font, Component.translatable("screen.brimerel.deploy.landing"),
                    width / 2, height / 2 + 30, 0xFFFFFFFF);
        } else if (!clickable()) {
            // Rounds remaining ticks up to whole seconds at 20 ticks per second: 21 ticks shows 2,
            // 20 shows 1, 1 shows 1.
            int left = (waitTicks - ticks + 19) / 20;
            g.pose().pushPose();
            g.pose().translate(width / 2f, height / 2f + 30, 0);
            g.pose().scale(2f, 2f, 1f);
            g.drawCenteredString(font, String.valueOf(left), 0, 0, 0xFFFFC128);
            g.pose().popPose();
            g.drawCenteredString(font, Component.translatable("screen.brimerel.deploy.wait"),
                    width / 2, height / 2 + 52, 0xFFB8D8C0);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // After a choice, every click goes to the default handling, so no second choice or pan can
        // start.
        if (chosen) return super.mouseClicked(mouseX, mouseY, button);
        // Right-click starts a pan even during the wait.
        if (button == 1) { panning = true; return true; } // right-drag pans the view
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);
        // letters-row clicks focus a flag even during the wait (they don't choose a rally)
        int bx = lettersRowX(), by = lettersRowY();
        for (String l : letters) {
            if (mouseX >= bx && mouseX < bx + LB_W && mouseY >= by && mouseY < by + LB_H) {
                PacketDistributor.sendToServer(new DeployFocusPayload(l));
                return true;
            }
            bx += LB_W + LB_GAP;
        }
        if (!clickable()) return super.mouseClicked(mouseX, mouseY, button);
        // If hitboxes overlap, the first matching flag in ClientFlagState order is chosen.
        for (FlagsPayload.FlagInfo f : ClientFlagState.flags()) {
            if (!letters.contains(f.letter())) continue;
            int[] pos = flagScreenPos(f);
            if (pos != null && dist2(mouseX, mouseY, pos[0], pos[1]) <= 22 * 22) {
                // Set before sending, so only one choice packet is ever sent per screen.
                chosen = true;
                PacketDistributor.sendToServer(new DeployChoicePayload(f.letter()));
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (panning && button == 1) {
            double bpp = blocksPerPixel();
            // Convert the drag from screen pixels to world blocks at the flags' depth.
            panDX += dragX * bpp;
            // Vertical drag feeds the Z delta; the sign is not changed here.
            panDZ += dragY * bpp;
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Any right-button release ends panning, wherever the press started.
        if (button == 1) panning = false;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private static double dist2(double ax, double ay, double bx, double by) {
        double dx = ax - bx, dy = ay - by;
        return dx * dx + dy * dy;
    }

    private static void fillCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // Half-width of each row from the circle equation. With r = 11, the middle row spans
            // 23 px.
            int hw = (int) Math.sqrt((double) r * r - (double) dy * dy);
            g.fill(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }

    private static void ring(GuiGraphics g, int cx, int cy, int r, int color) {
        // At least 24 dots, more on wider rings: r = 16 gives 48.
        int segs = Math.max(24, r * 3);
        for (int i = 0; i < segs; i++) {
            double a = i * Math.PI * 2.0 / segs;
            int px = cx + (int) Math.round(Math.cos(a) * r);
            int py = cy + (int) Math.round(Math.sin(a) * r);
            g.fill(px - 1, py - 1, px + 1, py + 1, color);
        }
    }

    // ESC does not close the deploy screen.
    @Override
    public boolean shouldCloseOnEsc() { return false; }

    /**
     * Not a pause screen, so the game keeps ticking and the countdown and flag state keep
     * updating.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}

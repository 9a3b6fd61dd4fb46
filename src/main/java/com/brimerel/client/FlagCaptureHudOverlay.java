package com.brimerel.client;

import com.brimerel.net.FlagsPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;

/**
 * HUD capture readout: one segmented ring per flag with capture progress, showing the flag id and
 * the capture fraction, colour-coded by the capper's relation. Contested rings blink. Hidden in F1
 * mode.
 */
public class FlagCaptureHudOverlay implements LayeredDraw.Layer {

    private static final int R_BADGE = 8;   // flag id
    private static final int R_RING = 11;   // capture progress arc
    private static final int SPACING = 30;
    private static final int RING_SEGS = 24;
    private static final int GREY = 0x33FFFFFF;

    @Override
    public void render(GuiGraphics g, DeltaTracker tracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.player == null) return;
        List<FlagsPayload.FlagInfo> shown = new ArrayList<>();
        for (FlagsPayload.FlagInfo f : ClientFlagState.flags()) {
            // Flags with zero progress get no ring, and the row closes up around the rest.
            if (f.capProgress() > 0f) shown.add(f);
        }
        if (shown.isEmpty()) return;

        Font font = mc.font;
        long t = mc.level != null ? mc.level.getGameTime() : 0L;
        // Centres the row on the screen: three flags sit at -30, 0 and +30 px from the middle.
        int startX = g.guiWidth() / 2 - ((shown.size() - 1) * SPACING) / 2;
        int cy = 34;

        for (int i = 0; i < shown.size(); i++) {
            FlagsPayload.FlagInfo f = shown.get(i);
            int cx = startX + i * SPACING;
            int ring = ClientFlagState.relationColor(f.relation());
            int fill = ClientFlagState.relationColor(f.capRelation());
            // solid team-coloured disc carrying the letter; a thin dark track + the capture progress
            // arc ride outside it so the flag's identity colour stays legible.
            fillCircle(g, cx, cy, R_BADGE, (ring & 0x00FFFFFF) | 0xCC000000);
            // The track at radius 9 sits between the badge (8) and the progress arc (11).
            ringSegment(g, cx, cy, R_RING - 2, 0f, 1f, 0x88000000);
            // contested: blink orange; otherwise the capper's team colour up to the progress.
            boolean flashOff = f.contested() && (t % 10L) >= 6L;
            if (!flashOff) {
                int progColor = f.contested() ? 0xFFFFC128 : fill;
                ringSegment(g, cx, cy, R_RING, 0f, f.capProgress(), progColor);
            }
            ringSegment(g, cx, cy, R_RING, f.capProgress(), 1f, GREY); // residual
            g.drawCenteredString(font, f.letter(), cx, cy - 4, 0xFFFFFFFF);
        }
    }

    private static void fillCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            int hw = (int) Math.sqrt((double) r * r - (double) dy * dy);
            g.fill(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }

    private static void ringSegment(GuiGraphics g, int cx, int cy, int r, float from, float to, int color) {
        // Fractions round to whole segments. Progress 0.5 lights 12 of 24, and progress under 1/48
        // lights none.
        int a = Math.round(from * RING_SEGS);
        int b = Math.round(to * RING_SEGS);
        for (int i = a; i < b; i++) {
            // The half-segment offset centres each dot in its slot. The -π/2 starts the arc at the
            // top, and with screen y pointing down it runs clockwise.
            double ang = (i + 0.5) / RING_SEGS * (Math.PI * 2) - Math.PI / 2;
            int x = cx + (int) Math.round(Math.cos(ang) * r);
            int y = cy + (int) Math.round(Math.sin(ang) * r);
            g.fill(x - 1, y - 1, x + 1, y + 1, color);
        }
    }
}

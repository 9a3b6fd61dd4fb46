package com.brimerel.client;

import com.brimerel.SwarmConfig;
import com.brimerel.net.HudStatusPayload;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;

/**
 * HUD layer showing the alert status from {@link ClientHudState} near the top-right
 * corner of the screen:
 * <ol>
 *   <li>Signal lock — the eye blinks red with a caption.</li>
 *   <li>Countdown — a shrinking bar, a yellow eye and a timer.</li>
 *   <li>The eye held green.</li>
 * </ol>
 */
public class HuntedHudOverlay implements LayeredDraw.Layer {

    private static final String EYE = "<[O]>";
    private static final int BAR_SEGMENTS = 20;

    private static final int COLOR_RED = 0xFFFF4040;
    private static final int COLOR_YELLOW = 0xFFFFC128;
    private static final int COLOR_GREEN = 0xFF50FF6A;

    @Override
    public void render(GuiGraphics g, DeltaTracker deltaTracker) {
        // 0 means no alert, and the layer draws nothing.
        byte status = ClientHudState.status();
        if (status == ClientHudState.CLEAR) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.player == null) {
            return;
        }
        Font font = mc.font;
        // Horizontal centre for every element, 44 GUI pixels in from the right edge.
        int cx = g.guiWidth() - 44;
        // Without a level the tick stays 0, so the blink holds its first phase.
        long tick = mc.level != null ? mc.level.getGameTime() : 0L;

        switch (status) {
            case HudStatusPayload.STATUS_VISIBLE -> {
                // Eye that blinks red.
                int red = (tick % 10) < 6 ? COLOR_RED : 0x88FF4040;
                drawEye(g, font, cx, 66, red);
                g.drawCenteredString(font, "- SIGNAL LOCK -", cx, 88, 0xAAFF4040);
            }
            case HudStatusPayload.STATUS_SEARCHING -> {
                // Bar of remaining time, the eye, and the countdown.
                int remaining = ClientHudState.remainingTicks();
                // The bar treats 800 ticks as full. 799 remaining gives ceil(19.975) = 20 lit, 1
                // gives 1, and 0 gives none.
                int lit = (int) Math.ceil(BAR_SEGMENTS * remaining / (double) SwarmConfig.LOSE_TARGET_TICKS);
                String litBar = "|".repeat(Math.max(0, lit));
                String dimBar = "|".repeat(BAR_SEGMENTS - Math.max(0, lit));
                // Width of the whole bar is fixed, so the bar stays centred as lit segments give
                // way to dim ones.
                int barWidth = font.width("|".repeat(BAR_SEGMENTS));
                int barLeft = cx - barWidth / 2;
                g.drawString(font, litBar, barLeft, 62, COLOR_YELLOW);
                // The dim part starts where the lit part ends, so both join into one 20-segment
                // bar.
                g.drawString(font, dimBar, barLeft + font.width(litBar), 62, 0x33FFC128);
                drawEye(g, font, cx, 74, COLOR_YELLOW);
                // Whole seconds at 20 ticks each, truncated: 399 ticks shows 0:19.
                int sec = remaining / 20;
                g.drawCenteredString(font, String.format("0:%02d", sec), cx, 96, COLOR_YELLOW);
            }
            case HudStatusPayload.STATUS_LOST -> {
                // The eye held green, no caption.
                drawEye(g, font, cx, 66, COLOR_GREEN);
            }
            default -> {
            }
        }
    }

    private void drawEye(GuiGraphics g, Font font, int cx, int y, int color) {
        g.pose().pushPose();
        g.pose().translate(cx, y, 0);
        // Scaling after the translate doubles the eye around (cx, y) without moving it.
        g.pose().scale(2.0f, 2.0f, 1.0f);
        g.drawCenteredString(font, EYE, 0, 0, color);
        g.pose().popPose();
    }

}

/*
 * Draws the flag capture bar as a HUD layer from the last CaptureBarPayload held in
 * ClientFlagState. It skips the frame when there is no bar, the GUI is hidden or there is no
 * player. Otherwise it lays out a title, a framed bar filled by progress with a moving highlight,
 * and a percentage below, 70 pixels above the bottom of the screen. A contested capture makes the
 * title and fill blink on the game-time clock.
 */
package com.brimerel.client;

import com.brimerel.net.CaptureBarPayload;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;

/** Полоса захвата флага. */
public class CaptureBarOverlay implements LayeredDraw.Layer {
    private static final int BAR_W = 182; // как vanilla XP-бар
    private static final int BAR_H = 7;

    private static final int COLOR_BLUE = 0xFF3D8BFF;
    private static final int COLOR_BLUE_DIM = 0x553D8BFF;
    private static final int COLOR_FRAME = 0xFFCFE4FF;

    @Override
    public void render(GuiGraphics gfx, DeltaTracker delta) {
        CaptureBarPayload bar = ClientFlagState.captureBar();
        if (bar == null) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.player == null) return;
        Font font = mc.font;
        // Game time drives the blink and the highlight; without a level it stays 0, which keeps
        // the title lit and puts the highlight at -10, where it is not drawn.
        long tick = mc.level != null ? mc.level.getGameTime() : 0;

        int cx = gfx.guiWidth() / 2;
        int top = gfx.guiHeight() - 70; // над хотбаром
        int left = cx - BAR_W / 2;

        String status = bar.contested()
                ? Component.translatable("hud.brimerel.contested").getString()
                : Component.translatable("hud.brimerel.capturing").getString();
        String title = status + " " + bar.letter();
        // Спор мигает, чтобы кидалось в глаза
        boolean visible = !bar.contested() || (tick % 10) < 6;
        // With tick % 10 < 6, a contested title and fill show for 6 of every 10 ticks and hide for
        // 4; while hidden, the frame, empty background and percentage still draw.
        if (visible) {
            gfx.drawCenteredString(font, title, cx, top - 11, bar.contested() ? 0xFFFFC128 : COLOR_BLUE);
        }

        // Рамка бара
        gfx.fill(left - 1, top - 1, left + BAR_W + 1, top + BAR_H + 1, 0xAA000000);
        // The dark backdrop above overhangs by one pixel on every side; these four one-pixel fills
        // paint the top, bottom, left and right edges over it.
        gfx.fill(left - 1, top - 1, left + BAR_W + 1, top, COLOR_FRAME);
        gfx.fill(left - 1, top + BAR_H, left + BAR_W + 1, top + BAR_H + 1, COLOR_FRAME);
        gfx.fill(left - 1, top - 1, left, top + BAR_H + 1, COLOR_FRAME);
        gfx.fill(left + BAR_W, top - 1, left + BAR_W + 1, top + BAR_H + 1, COLOR_FRAME);

        // Фон и заполнение
        gfx.fill(left, top, left + BAR_W, top + BAR_H, COLOR_BLUE_DIM);
        // Progress is capped at 1 so the fill never passes the bar, e.g. 0.5 gives 91 of 182
        // pixels; there is no lower cap, but a negative result fails the fill > 0 test and draws
        // nothing.
        int fill = (int) (BAR_W * Math.min(1f, bar.progress()));
        if (fill > 0 && visible) {
            gfx.fill(left, top, left + fill, top + BAR_H, COLOR_BLUE);
            // Бегущие блики — бар ползёт, видно что идёт захват
            int shimmer = (int) ((tick * 3) % (BAR_W + 20)) - 10;
            if (shimmer > 0 && shimmer < fill - 2) {
                gfx.fill(left + shimmer, top, left + shimmer + 2, top + BAR_H, 0x66FFFFFF);
            }
        }

        // Процент под баром
        String pct = (int) (bar.progress() * 100) + "%";
        // The text uses the uncapped, truncated progress, so 0.999 reads 99% and a value above 1
        // can read past 100% while the bar stays full.
        gfx.drawCenteredString(font, pct, cx, top + BAR_H + 4, 0xCCFFFFFF);
    }
}

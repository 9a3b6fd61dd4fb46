package com.brimerel.client;

import com.brimerel.net.OwnerAlertPayload;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;

/**
 * Overlay HUD que exibe um sinal do estado de alerta no canto superior direito.
 *
 * <p>Estado <b>CONTACT</b> (1): "[ ! ]" vermelho piscando rapido.
 * Outros estados: "[ ? ]" amarelo piscando devagar.
 */
public class OwnerAlertOverlay implements LayeredDraw.Layer {

    private static final int COLOR_RED    = 0xFFFF3535;
    private static final int COLOR_YELLOW = 0xFFFFC128;

    /**
     * Static, so every instance of this layer shows the same state; 0 hides it.
     */
    private static byte state = OwnerAlertPayload.OFF;

    public static void setState(byte newState) {
        state = newState;
    }

    @Override
    public void render(GuiGraphics g, DeltaTracker deltaTracker) {
        if (state == OwnerAlertPayload.OFF) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.player == null) return;

        Font font = mc.font;
        // Blink cycles are 10 ticks for CONTACT and 20 for SEARCH, 0.5 s and 1 s at 20 ticks a
        // second.
        long tick = mc.level != null ? mc.level.getGameTime() : 0L;

        // Only 1 counts as CONTACT; any other non-zero value is shown as SEARCH.
        boolean isContact = state == OwnerAlertPayload.CONTACT;
        // CONTACT: on 6 of every 10 ticks. SEARCH: on 14 of every 20 ticks.
        boolean visible = isContact ? (tick % 10) < 6 : (tick % 20) < 14;
        int color = isContact ? COLOR_RED : COLOR_YELLOW;

        String symbol = isContact ? "[ ! ]" : "[ ? ]";
        String label  = isContact ? "CONTACT" : "SEARCH";

        // Posicionado no canto superior direito.
        int cx = g.guiWidth() - 44;
        // The label goes at cy + 22, below the 2× symbol.
        int cy = 20;

        // Only the symbol blinks; the label below is drawn every frame.
        if (visible) {
            g.pose().pushPose();
            // Translate then scale, so the symbol doubles around (cx, cy).
            g.pose().translate(cx, cy, 0);
            g.pose().scale(2.0f, 2.0f, 1.0f);
            g.drawCenteredString(font, symbol, 0, 0, color);
            g.pose().popPose();
        }

        // Rótulo fixo independente do blink — semi-transparente para baixo destaque.
        g.drawCenteredString(font, label, cx, cy + 22, (color & 0x00FFFFFF) | 0xAA000000);
    }
}

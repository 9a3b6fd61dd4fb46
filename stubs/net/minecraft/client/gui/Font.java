// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;

public class Font {
    /** Horizontal advance of every glyph, in GUI pixels. */
    private static final int ADVANCE = 6;
    /** The texts given to drawInBatch so far, in order; nothing is drawn. */
    public final List<String> drawnInBatch = new ArrayList<>();

    public Font() {
    }

    public int width(String text) {
        return text.codePointCount(0, text.length()) * ADVANCE;
    }

    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        drawnInBatch.add(text);
        return (int) (x + width(text));
    }

    public enum DisplayMode { SEE_THROUGH }
}

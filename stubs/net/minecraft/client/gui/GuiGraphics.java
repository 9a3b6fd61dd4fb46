// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

/** Paints into an ARGB image; the pose's 2D affine part (translate / scale) moves what is drawn. */
public class GuiGraphics {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final java.awt.Font AWT_FONT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8);
    /** Distance from the text's top edge to its baseline. */
    private static final int ASCENT = 7;

    private final int guiWidth;
    private final int guiHeight;
    private final BufferedImage image;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.image = new BufferedImage(guiWidth, guiHeight, BufferedImage.TYPE_INT_ARGB);
    }

    public BufferedImage image() { return image; }

    public int guiWidth() { return guiWidth; }

    public int guiHeight() { return guiHeight; }

    public PoseStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fillGradient(x1, y1, x2, y2, color, color);
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        if (x1 > x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 > y2) { int t = y1; y1 = y2; y2 = t; }
        Matrix4f m = pose.last().pose();
        float ax = tx(m, x1, y1), ay = ty(m, x1, y1), bx = tx(m, x2, y2), by = ty(m, x2, y2);
        int px0 = Math.round(Math.min(ax, bx)), px1 = Math.round(Math.max(ax, bx));
        int py0 = Math.round(Math.min(ay, by)), py1 = Math.round(Math.max(ay, by));
        // the top colour belongs to the untransformed top edge y1
        boolean flipped = ay > by;
        for (int py = Math.max(0, py0); py < Math.min(guiHeight, py1); py++) {
            float t = (py + 0.5f - py0) / (py1 - py0);
            int c = lerpColor(flipped ? 1 - t : t, colorFrom, colorTo);
            for (int px = Math.max(0, px0); px < Math.min(guiWidth, px1); px++) blend(px, py, c);
        }
    }

    /**
     * Glyphs come from a Java monospaced font with no drop shadow here, unlike Minecraft, whose
     * overload without a shadow flag draws the game font with a shadow.
     */
    public int drawString(Font font, String text, int x, int y, int color) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        Graphics2D g = image.createGraphics();
        try {
            Matrix4f m = pose.last().pose();
            g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
            g.setFont(AWT_FONT);
            g.setColor(new Color(color, true));
            int cx = x;
            for (int i = 0; i < text.length(); ) {
                int cp = text.codePointAt(i);
                String glyph = new String(Character.toChars(cp));
                g.drawString(glyph, cx, y + ASCENT);
                cx += font.width(glyph);
                i += Character.charCount(cp);
            }
        } finally {
            g.dispose();
        }
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    /** Draws texels [u, u+uWidth) x [v, v+vHeight) of a texW x texH texture into the rectangle; nearest texel. */
    public void blit(ResourceLocation location, int x, int y, int width, int height, float uOffset, float vOffset,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        AbstractTexture tex = Minecraft.getInstance().getTextureManager().getTexture(location);
        // This stub draws only dynamic textures that hold pixels and silently skips anything else,
        // while Minecraft draws whatever texture is registered at the location.
        if (!(tex instanceof DynamicTexture dynamic) || dynamic.getPixels() == null) return;
        NativeImage src = dynamic.getPixels();
        Matrix4f m = pose.last().pose();
        float ax = tx(m, x, y), ay = ty(m, x, y), bx = tx(m, x + width, y + height), by = ty(m, x + width, y + height);
        if (ax == bx || ay == by) return;
        int px0 = Math.round(Math.min(ax, bx)), px1 = Math.round(Math.max(ax, bx));
        int py0 = Math.round(Math.min(ay, by)), py1 = Math.round(Math.max(ay, by));
        for (int py = Math.max(0, py0); py < Math.min(guiHeight, py1); py++) {
            float v = vOffset + (py + 0.5f - ay) / (by - ay) * vHeight;
            int sy = (int) Math.floor(v / textureHeight * src.getHeight());
            if (sy < 0 || sy >= src.getHeight()) continue;
            for (int px = Math.max(0, px0); px < Math.min(guiWidth, px1); px++) {
                float u = uOffset + (px + 0.5f - ax) / (bx - ax) * uWidth;
                int sx = (int) Math.floor(u / textureWidth * src.getWidth());
                if (sx < 0 || sx >= src.getWidth()) continue;
                int abgr = src.getPixelRGBA(sx, sy);
                int argb = (abgr & 0xFF00FF00) | ((abgr & 0xFF) << 16) | ((abgr >> 16) & 0xFF);
                blend(px, py, argb);
            }
        }
    }

    private static float tx(Matrix4f m, float x, float y) { return m.m00() * x + m.m10() * y + m.m30(); }

    private static float ty(Matrix4f m, float x, float y) { return m.m01() * x + m.m11() * y + m.m31(); }

    private static int lerpColor(float t, int from, int to) {
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (from >>> shift) & 0xFF, b = (to >>> shift) & 0xFF;
            out |= Math.round(a + (b - a) * t) << shift;
        }
        return out;
    }

    /** Source-over blend of a non-premultiplied ARGB colour onto one pixel. */
    private void blend(int x, int y, int src) {
        int sa = src >>> 24;
        if (sa == 0) return;
        if (sa == 255) { image.setRGB(x, y, src); return; }
        int dst = image.getRGB(x, y);
        int da = dst >>> 24;
        float fs = sa / 255f, fd = da / 255f * (1 - fs), oa = fs + fd;
        int out = Math.round(oa * 255) << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            float c = (((src >> shift) & 0xFF) * fs + ((dst >> shift) & 0xFF) * fd) / oa;
            out |= Math.round(c) << shift;
        }
        image.setRGB(x, y, out);
    }
}

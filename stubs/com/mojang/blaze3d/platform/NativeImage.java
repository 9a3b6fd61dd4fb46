// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package com.mojang.blaze3d.platform;

public final class NativeImage {
    private final int width;
    private final int height;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    /** Pixel as ABGR (alpha in the top byte, red in the low byte). */
    public int getPixelRGBA(int x, int y) {
        return pixels[index(x, y)];
    }

    public void setPixelRGBA(int x, int y, int abgr) {
        pixels[index(x, y)] = abgr;
    }

    private int index(int x, int y) {
        return y * width + x;
    }
}

// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.client.renderer;

public abstract class RenderType {
    private static final RenderType DEBUG_QUADS = new RenderType("debug_quads") {};

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    public static RenderType debugQuads() { return DEBUG_QUADS; }

    @Override
    public String toString() { return "RenderType[" + name + "]"; }
}

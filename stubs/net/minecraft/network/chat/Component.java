// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent translatable(String key) { return new MutableComponent(key, null); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(key, args); }

    String getString();
}

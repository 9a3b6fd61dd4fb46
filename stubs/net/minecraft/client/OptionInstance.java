// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.client;

public class OptionInstance<T> {
    private final T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    public T get() { return value; }
}

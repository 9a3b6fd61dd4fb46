// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    public <T> void define(EntityDataAccessor<T> accessor, T initial) { values.put(accessor, initial); }

    public <T> void set(EntityDataAccessor<T> accessor, T value) { values.put(accessor, value); }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor)) throw new IllegalStateException("Undefined data accessor " + accessor);
        return (T) values.get(accessor);
    }
}

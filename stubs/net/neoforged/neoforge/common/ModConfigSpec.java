// Stand-in for NeoForge 21.1: a plain replacement of the host's class for this project's build and tests.
package net.neoforged.neoforge.common;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

/** A config spec whose values hold their defaults until the host sets them. */
public class ModConfigSpec implements IConfigSpec {
    public static class Builder {
        public Builder push(String section) { return this; }

        public Builder pop() { return this; }

        public Builder comment(String comment) { return this; }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return new IntValue(defaultValue);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return new DoubleValue(defaultValue);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Supplier<T> newElementSupplier, Predicate<Object> elementValidator) {
            return new ConfigValue<>(defaultValue) {
                /** Leaves out the entries the validator refuses, as the host does reading the file. */
                @Override
                public void set(List<? extends T> value) {
                    super.set(value.stream().filter(elementValidator).toList());
                }
            };
        }

        public ModConfigSpec build() { return new ModConfigSpec(); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private T value;

        ConfigValue(T defaultValue) { this.value = defaultValue; }

        @Override
        public T get() { return value; }

        /** What the host does when the config file holds another value. */
        public void set(T value) { this.value = value; }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Integer defaultValue) { super(defaultValue); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Double defaultValue) { super(defaultValue); }
    }
}

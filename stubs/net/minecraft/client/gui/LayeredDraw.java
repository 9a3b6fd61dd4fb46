// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.ResourceLocation;

public class LayeredDraw {
    private record Entry(ResourceLocation id, Layer layer) {}

    private final List<Entry> layers = new ArrayList<>();

    public LayeredDraw() {
    }

    public LayeredDraw add(ResourceLocation id, Layer layer) {
        layers.add(new Entry(id, layer));
        return this;
    }

    /** Inserts right after {@code other}, or at the end when {@code other} is not present. */
    public LayeredDraw addAbove(ResourceLocation other, ResourceLocation id, Layer layer) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).id().equals(other)) {
                layers.add(i + 1, new Entry(id, layer));
                return this;
            }
        }
        return add(id, layer);
    }

    public void render(GuiGraphics graphics, DeltaTracker delta) {
        for (Entry e : layers) e.layer().render(graphics, delta);
    }

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker delta);
    }
}

// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public TextureManager() {
    }

    public void register(ResourceLocation location, AbstractTexture texture) {
        textures.put(location, texture);
    }

    public void release(ResourceLocation location) {
        textures.remove(location);
    }

    @Nullable
    public AbstractTexture getTexture(ResourceLocation location) {
        return textures.get(location);
    }
}

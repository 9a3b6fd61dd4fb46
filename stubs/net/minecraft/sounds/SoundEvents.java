// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent BEACON_ACTIVATE = sound("block.beacon.activate");
    public static final SoundEvent BEACON_DEACTIVATE = sound("block.beacon.deactivate");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_CHIME =
            new Holder.Reference<>(sound("block.note_block.chime"));

    private static SoundEvent sound(String path) {
        return new SoundEvent(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}

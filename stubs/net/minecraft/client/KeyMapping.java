// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.neoforge.client.settings.IKeyConflictContext;

public class KeyMapping {
    private final int keyCode;
    private int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    /** A press of the bound key while no screen takes it. */
    public void click() { clickCount++; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(int keysym, int scancode) { return keysym == keyCode; }
}

// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_X = 88;

    public enum Type { KEYSYM }
}

// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}

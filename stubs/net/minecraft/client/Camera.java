// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.client;

import org.joml.Quaternionf;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The view of the camera entity: its eyes, turned by its yaw and pitch. */
public class Camera {
    public Vec3 getPosition() {
        Entity e = Minecraft.getInstance().getCameraEntity();
        return e == null ? Vec3.ZERO : e.getEyePosition();
    }

    public Quaternionf rotation() {
        Entity e = Minecraft.getInstance().getCameraEntity();
        if (e == null) return new Quaternionf();
        return new Quaternionf().rotationYXZ((float) Math.toRadians(-e.getYRot()), (float) Math.toRadians(e.getXRot()), 0f);
    }
}

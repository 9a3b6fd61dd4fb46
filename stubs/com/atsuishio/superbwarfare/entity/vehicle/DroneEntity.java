// Stand-in for Superb Warfare: a plain replacement of the host mod's class for this project's build and tests.
package com.atsuishio.superbwarfare.entity.vehicle;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** A small flying drone; LINKED is true while a remote control is bound to it. */
public class DroneEntity extends Entity {
    public static final EntityDataAccessor<Boolean> LINKED = new EntityDataAccessor<>(0);

    public DroneEntity(Level level) {
        super(level, 0.6f, 0.3f);
        entityData.define(LINKED, false);
    }
}

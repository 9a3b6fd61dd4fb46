// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20f;

    protected LivingEntity(Level level, float width, float height) {
        super(level, width, height);
    }

    public abstract ItemStack getItemInHand(InteractionHand hand);

    public ItemStack getOffhandItem() { return getItemInHand(InteractionHand.OFF_HAND); }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = health; }

    @Override
    public boolean isAlive() { return super.isAlive() && getHealth() > 0; }
}

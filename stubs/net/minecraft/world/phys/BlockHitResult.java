// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    private final Type type;

    public BlockHitResult(Vec3 location, Type type) {
        super(location);
        this.type = type;
    }

    @Override
    public Type getType() { return type; }
}

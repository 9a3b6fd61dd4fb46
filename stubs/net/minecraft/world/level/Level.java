// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));

    public final boolean isClientSide;
    private final ResourceKey<Level> dimension;
    /**
     * The fixed seed 0 gives the same sequence on every run, unlike a level in Minecraft, whose
     * random is not seeded this way.
     */
    private final RandomSource random = RandomSource.create(0L);
    /** Every sound played in this level, in order. */
    public final List<SoundEvent> sounds = new ArrayList<>();

    protected Level(boolean isClientSide, ResourceKey<Level> dimension) {
        this.isClientSide = isClientSide;
        this.dimension = dimension;
    }

    public RandomSource getRandom() { return random; }

    public ResourceKey<Level> dimension() { return dimension; }

    public abstract long getGameTime();

    @Nullable
    public abstract MinecraftServer getServer();

    public abstract boolean hasChunk(int chunkX, int chunkZ);

    /** The first free y above the top solid block of the column. */
    public abstract int getHeight(Heightmap.Types type, int x, int z);

    public abstract boolean isSolid(int x, int y, int z);

    public abstract List<? extends Entity> entities();

    public abstract void removeEntity(Entity entity);

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : entities()) {
            if (e.getId() == id) return e;
        }
        return null;
    }

    /** Marches along the ray; the first point inside a solid block is the hit. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double length = from.distanceTo(to);
        // This stub samples points every 0.05 blocks, so a hit is the first sampled point and can
        // sit up to one step inside the block, unlike Minecraft's exact block-by-block traversal,
        // which returns the face that was hit.
        int steps = Math.max(1, (int) Math.ceil(length / 0.05));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.lerp(to, i / (double) steps);
            if (isSolid((int) Math.floor(p.x), (int) Math.floor(p.y), (int) Math.floor(p.z))) {
                return new BlockHitResult(p, HitResult.Type.BLOCK);
            }
        }
        return new BlockHitResult(to, HitResult.Type.MISS);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities()) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box)) found.add(type.cast(e));
        }
        return found;
    }

    public void playSound(@Nullable Player except, Entity entity, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        // The sound is only recorded in this stub; in Minecraft the server sends it to players
        // nearby.
        sounds.add(sound);
    }
}

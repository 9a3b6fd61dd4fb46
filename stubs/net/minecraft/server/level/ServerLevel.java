// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/** A level with flat terrain at {@link #surface} by default, solid blocks the host places, and loaded chunks. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<Long, Integer> columnHeights = new HashMap<>();
    private final Set<BlockPos> solidBlocks = new HashSet<>();
    private final Set<Long> unloadedChunks = new HashSet<>();
    private long gameTime;
    /** Terrain fills every column below this y unless a column has its own height. */
    public int surface = 64;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    @Override
    public long getGameTime() { return gameTime; }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities) {
            if (e instanceof ServerPlayer p) players.add(p);
        }
        return players;
    }

    @Override
    public List<Entity> entities() { return entities; }

    /**
     * The entity joins before the join event is posted, the event's cancellation is ignored and
     * true is always returned, unlike NeoForge's ServerLevel, where a cancelled join event keeps
     * the entity out and gives false.
     */
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }

    @Override
    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    public void setColumnHeight(int x, int z, int height) { columnHeights.put(columnKey(x, z), height); }

    public void setSolid(BlockPos pos, boolean solid) {
        if (solid) solidBlocks.add(pos);
        else solidBlocks.remove(pos);
    }

    public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
        if (loaded) unloadedChunks.remove(columnKey(chunkX, chunkZ));
        else unloadedChunks.add(columnKey(chunkX, chunkZ));
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) { return !unloadedChunks.contains(columnKey(chunkX, chunkZ)); }

    @Override
    public boolean isSolid(int x, int y, int z) {
        return y < columnHeights.getOrDefault(columnKey(x, z), surface) || solidBlocks.contains(new BlockPos(x, y, z));
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored in this stub, so every type gives the same height, unlike
        // Minecraft, where each type counts different blocks (for example, leaves block motion but
        // are not the world surface).
        int height = columnHeights.getOrDefault(columnKey(x, z), surface);
        for (BlockPos p : solidBlocks) {
            if (p.getX() == x && p.getZ() == z) height = Math.max(height, p.getY() + 1);
        }
        return height;
    }

    /** One tick: the game time advances and every entity but the players moves by its delta movement. */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(entities)) {
            if (e instanceof ServerPlayer p) p.getCooldowns().tick();
            else e.tick();
        }
    }

    private static long columnKey(int a, int b) { return ((long) a << 32) ^ (b & 0xFFFFFFFFL); }
}

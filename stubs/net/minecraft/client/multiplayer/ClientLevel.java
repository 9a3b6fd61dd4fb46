// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.client.multiplayer;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/** The client's view of a server level: it sees the server's terrain and entities. */
public class ClientLevel extends Level {
    private final ServerLevel source;

    public ClientLevel(ServerLevel source) {
        super(true, source.dimension());
        this.source = source;
    }

    @Override
    public long getGameTime() { return source.getGameTime(); }

    @Override
    @Nullable
    public MinecraftServer getServer() { return null; }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) { return source.hasChunk(chunkX, chunkZ); }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) { return source.getHeight(type, x, z); }

    @Override
    public boolean isSolid(int x, int y, int z) { return source.isSolid(x, y, z); }

    @Override
    public List<Entity> entities() { return source.entities(); }

    @Override
    public void removeEntity(Entity entity) {
        throw new UnsupportedOperationException("the client does not remove entities");
    }
}

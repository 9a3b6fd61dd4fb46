// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** A server with one level, the overworld. */
public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD);
    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    public ServerLevel overworld() { return overworld; }

    public PlayerList getPlayerList() { return playerList; }

    public int getTickCount() { return tickCount; }

    /** Joins a new player at the given point of the overworld. */
    public ServerPlayer addPlayer(String name, double x, double y, double z) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(overworld, new GameProfile(uuid, name));
        player.setPos(x, y, z);
        playerList.placeNewPlayer(player);
        return player;
    }

    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        overworld.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Logs every player out, then posts the stopped event. */
    public void stopServer() {
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}

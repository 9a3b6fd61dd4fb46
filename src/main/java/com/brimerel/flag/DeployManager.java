package com.brimerel.flag;

import com.brimerel.net.DeployClosePayload;
import com.brimerel.net.DeployStartPayload;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Deploy after respawn: while its side owns flags, the player watches from a spectator camera high
 * above them and picks the flag to land on.
 */
public final class DeployManager {

    /** Camera height above a flag; DeployScreen only projects flags at least 4 blocks below it. */
    private static final double CAMERA_HEIGHT = 50.0;
    /** Ticks the picker waits before a flag can be chosen. */
    private static final int WAIT_TICKS = 100;

    /** Where and how the player respawned, to put back when no landing happens. */
    private record Deploy(Vec3 respawn, GameType gameMode) {}

    private static final Map<UUID, Deploy> deploying = new HashMap<>();

    private DeployManager() {}

    public static void start(ServerPlayer player) {
        List<String> letters = FlagManager.ownedLetters(FlagManager.sideOf(player));
        if (letters.isEmpty()) return;
        // A second respawn during the deploy keeps what the first remembered.
        deploying.putIfAbsent(player.getUUID(), new Deploy(player.position(), player.gameMode.getGameModeForPlayer()));
        player.setGameMode(GameType.SPECTATOR);
        above(player, FlagManager.flag(letters.get(0)));
        PacketDistributor.sendToPlayer(player, new DeployStartPayload(letters, WAIT_TICKS));
    }

    public static void pan(ServerPlayer player, float dx, float dz) {
        if (!deploying.containsKey(player.getUUID())) return;
        player.teleportTo(player.serverLevel(), player.getX() + dx, player.getY(), player.getZ() + dz, 0f, 90f);
    }

    public static void focus(ServerPlayer player, String letter) {
        if (deploying.containsKey(player.getUUID()) && owns(player, letter)) above(player, FlagManager.flag(letter));
    }

    public static void choose(ServerPlayer player, String letter) {
        Deploy deploy = deploying.remove(player.getUUID());
        if (deploy == null) return;
        if (owns(player, letter)) {
            FlagManager.Flag f = FlagManager.flag(letter);
            player.setGameMode(deploy.gameMode());
            player.teleportTo(player.serverLevel(), f.x + 0.5,
                    player.serverLevel().getHeight(Heightmap.Types.MOTION_BLOCKING, f.x, f.z), f.z + 0.5,
                    player.getYRot(), 0f);
            PacketDistributor.sendToPlayer(player, DeployClosePayload.INSTANCE);
        } else {
            end(player, deploy);
        }
    }

    /** Ends the deploys whose side has lost every flag, and forgets players who left. */
    public static void tick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, Deploy>> it = deploying.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Deploy> e = it.next();
            ServerPlayer player = server.getPlayerList().getPlayer(e.getKey());
            if (player == null) {
                it.remove();
            } else if (FlagManager.ownedLetters(FlagManager.sideOf(player)).isEmpty()) {
                it.remove();
                end(player, e.getValue());
            }
        }
    }

    /** A player who leaves mid-deploy is put back before the game saves it. */
    public static void leave(ServerPlayer player) {
        Deploy deploy = deploying.remove(player.getUUID());
        if (deploy != null) end(player, deploy);
    }

    public static void clear() {
        deploying.clear();
    }

    private static boolean owns(ServerPlayer player, String letter) {
        return FlagManager.ownedLetters(FlagManager.sideOf(player)).contains(letter);
    }

    private static void above(ServerPlayer player, FlagManager.Flag f) {
        // Looking straight down on the flag's block centre with yaw 0, as DeployScreen projects.
        player.teleportTo(player.serverLevel(), f.x + 0.5, f.y + CAMERA_HEIGHT, f.z + 0.5, 0f, 90f);
    }

    /** No landing: back to the respawn point with the old game mode. */
    private static void end(ServerPlayer player, Deploy deploy) {
        player.setGameMode(deploy.gameMode());
        Vec3 p = deploy.respawn();
        player.teleportTo(player.serverLevel(), p.x, p.y, p.z, player.getYRot(), 0f);
        PacketDistributor.sendToPlayer(player, DeployClosePayload.INSTANCE);
    }
}

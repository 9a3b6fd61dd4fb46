package com.brimerel;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.brimerel.registry.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.fml.ModLoader;

/**
 * A stand-in server on flat ground at y 64 with the mod loaded as the host loads it. Closing it
 * logs the client out and stops the server, which clears the mod's server state.
 */
public class TestWorld implements AutoCloseable {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.overworld();
    public final Minecraft mc = Minecraft.getInstance();
    private final Map<String, PlayerTeam> teams = new HashMap<>();

    public TestWorld() {
        ModLoader.load(BrimeRelOps.class);
    }

    /** A player standing on the ground; a team name puts it on that scoreboard team. */
    public ServerPlayer player(String name, @Nullable String team, double x, double z) {
        ServerPlayer p = server.addPlayer(name, x, level.surface, z);
        if (team != null) p.setTeam(teams.computeIfAbsent(team, PlayerTeam::new));
        return p;
    }

    /** A player holding the tracking device, played by the local client. */
    public ServerPlayer operator(String name, @Nullable String team, double x, double z) {
        ServerPlayer p = player(name, team, x, z);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TRACKING_DEVICE.get()));
        mc.joinAs(p);
        return p;
    }

    public DroneEntity drone(double x, double y, double z) {
        DroneEntity d = new DroneEntity(level);
        d.setPos(x, y, z);
        level.addFreshEntity(d);
        return d;
    }

    /** Server and client ticks, one after the other. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            mc.tick();
        }
    }

    public static <T> List<T> received(ServerPlayer player, Class<T> type) {
        return player.received.stream().filter(type::isInstance).map(type::cast).toList();
    }

    @Nullable
    public static <T> T last(ServerPlayer player, Class<T> type) {
        List<T> all = received(player, type);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Override
    public void close() {
        mc.disconnect();
        server.stopServer();
        SwarmConfig.FLAGS.set(List.of());
    }
}

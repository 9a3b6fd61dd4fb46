/*
 * Forwards game-bus events to the mod's swarm, flag and deploy managers, which keep their state in
 * static fields. Each server tick runs the swarm, then flags, then deploys. Drones join and leave
 * swarm tracking only as server-level entities. Tracking-device clicks on drones become recruit or
 * release, respawns start a deploy and logouts end one. Server stop wipes all four managers.
 */
package com.brimerel;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.brimerel.flag.DeployManager;
import com.brimerel.flag.FlagManager;
import com.brimerel.flag.SketchManager;
import com.brimerel.registry.ModItems;
import com.brimerel.swarm.SwarmManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Server subscriptions on the game bus: the swarm, flag and deploy ticks, drone loading, recruiting. */
@EventBusSubscriber(modid = BrimeRelOps.MODID)
public final class ServerEvents {
    private ServerEvents() {}

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        SwarmManager.tickAll(event.getServer());
        // Runs before DeployManager.tick, so a side that loses its last flag this tick has its
        // deploys ended on this same tick.
        FlagManager.tick(event.getServer());
        DeployManager.tick(event.getServer());
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Client levels are ignored, so only the server's copy of a drone is tracked.
        if (event.getLevel() instanceof ServerLevel && event.getEntity() instanceof DroneEntity drone) {
            SwarmManager.onDroneLoaded(drone);
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel && event.getEntity() instanceof DroneEntity drone) {
            SwarmManager.onDroneUnloaded(drone);
        }
    }

    /**
     * Using the tracking device on a drone recruits or releases it instead of the drone's own use.
     * The client takes the click too, so it does not go on to use the device.
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getTarget() instanceof DroneEntity drone && event.getItemStack().is(ModItems.TRACKING_DEVICE.get())) {
            if (event.getEntity() instanceof ServerPlayer player) SwarmManager.recruitOrRelease(player, drone);
            // Only the server player recruits, but the cancel with SUCCESS happens on both sides,
            // so the client also reports the click as handled.
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // A respawn on leaving the End is not a death, so no deploy picker opens for it.
        if (!event.isEndConquered() && event.getEntity() instanceof ServerPlayer player) DeployManager.start(player);
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) DeployManager.leave(player);
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The managers' static maps outlive the server, so without this a new server in the same
        // process would see the last one's drones, flags and deploys.
        SwarmManager.clear();
        SketchManager.clearAll();
        FlagManager.clear();
        DeployManager.clear();
    }
}

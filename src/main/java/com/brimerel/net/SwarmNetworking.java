/*
 * Wires the mod's custom packets to their handlers and answers the server-bound radar requests.
 * Each client-bound payload is handed to a ClientPayloadHandler method on the client's main
 * thread. Server-bound ones are queued onto the server thread, dropped unless the sender is a
 * ServerPlayer, and passed to SketchManager, DeployManager or the swarm found by the sender's
 * UUID. The ping and recall handlers always reply with a fresh RadarUpdatePayload from
 * buildUpdate, and the watch-area handler does so once a swarm exists; that snapshot combines the
 * swarm state, drone positions and nearby teammates.
 */
package com.brimerel.net;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.brimerel.SwarmConfig;
import com.brimerel.client.ClientPayloadHandler;
import com.brimerel.flag.DeployManager;
import com.brimerel.flag.SketchManager;
import com.brimerel.registry.ModItems;
import com.brimerel.swarm.OwnerSwarm;
import com.brimerel.swarm.SwarmManager;
import com.brimerel.swarm.SwarmTargetState;
import com.brimerel.util.RadarMapBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class SwarmNetworking {
    private SwarmNetworking() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // The argument is the network version string for this payload set, which client and server
        // compare when connecting.
        PayloadRegistrar r = event.registrar("11");

        // Client-bound handlers go through enqueueWork so ClientPayloadHandler runs on the
        // client's main thread rather than the network thread.
        r.playToClient(HudStatusPayload.TYPE, HudStatusPayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleHudStatus(p)));
        r.playToClient(RadarMapPayload.TYPE, RadarMapPayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleRadarMap(p)));
        r.playToClient(RadarUpdatePayload.TYPE, RadarUpdatePayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleRadarUpdate(p)));
        r.playToClient(OwnerAlertPayload.TYPE, OwnerAlertPayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleOwnerAlert(p)));
        r.playToClient(FlagsPayload.TYPE, FlagsPayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleFlags(p)));
        r.playToClient(CaptureBarPayload.TYPE, CaptureBarPayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleCaptureBar(p)));

        // These four delegate to private handlers, each of which queues its own work on the server
        // thread.
        r.playToServer(RadarPingPayload.TYPE, RadarPingPayload.STREAM_CODEC,
                (p, ctx) -> handleRadarPing(p, ctx));
        r.playToServer(RecallPayload.TYPE, RecallPayload.STREAM_CODEC,
                (p, ctx) -> handleRecall(p, ctx));
        r.playToServer(WatchAreaPayload.TYPE, WatchAreaPayload.STREAM_CODEC,
                (p, ctx) -> handleWatchArea(p, ctx));
        r.playToServer(OpenRadarPayload.TYPE, OpenRadarPayload.STREAM_CODEC,
                (p, ctx) -> handleOpenRadar(p, ctx));

        r.playToClient(SketchSyncPayload.TYPE, SketchSyncPayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleSketchSync(p)));
        // The instanceof check drops packets that have no server player attached and gives the
        // managers the typed sender they take.
        r.playToServer(SketchStrokePayload.TYPE, SketchStrokePayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) SketchManager.addStroke(sp, p.color(), p.points());
                }));
        r.playToServer(SketchErasePayload.TYPE, SketchErasePayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) SketchManager.erase(sp, p.x(), p.z(), p.radius());
                }));
        r.playToServer(SketchClearPayload.TYPE, SketchClearPayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) SketchManager.clear(sp);
                }));

        r.playToServer(DeployPanPayload.TYPE, DeployPanPayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) DeployManager.pan(sp, p.dx(), p.dz());
                }));
        r.playToServer(DeployFocusPayload.TYPE, DeployFocusPayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) DeployManager.focus(sp, p.letter());
                }));

        r.playToServer(PingMarkPayload.TYPE, PingMarkPayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) SketchManager.ping(sp, p.x(), p.z());
                }));
        r.playToClient(PingBroadcastPayload.TYPE, PingBroadcastPayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handlePing(p)));
        r.playToClient(DeployStartPayload.TYPE, DeployStartPayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleDeployStart(p)));
        r.playToClient(DeployClosePayload.TYPE, DeployClosePayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> ClientPayloadHandler.handleDeployClose(p)));
        r.playToServer(DeployChoicePayload.TYPE, DeployChoicePayload.STREAM_CODEC,
                (p, ctx) -> ctx.enqueueWork(() -> {
                    if (ctx.player() instanceof ServerPlayer sp) DeployManager.choose(sp, p.letter());
                }));
    }

    /**
     * Replies with the current battlefield snapshot first and the sketch strokes second; the
     * payload's own contents are never read.
     */
    private static void handleRadarPing(RadarPingPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            PacketDistributor.sendToPlayer(player, buildUpdate(player));
            SketchManager.syncTo(player);   // 雷达界面顺带同步画板笔迹
        });
    }

    /**
     * Flips the recall flag only when the sender owns a swarm, but the snapshot is sent either
     * way, so the client gets the new flag or the empty state.
     */
    private static void handleRecall(RecallPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            OwnerSwarm swarm = SwarmManager.find(player.getUUID());
            if (swarm != null) swarm.toggleRecall();
            PacketDistributor.sendToPlayer(player, buildUpdate(player));
        });
    }

    /**
     * Sets or clears the sender's watch area; without a swarm the packet is ignored and nothing is
     * sent back.
     */
    private static void handleWatchArea(WatchAreaPayload p, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            OwnerSwarm swarm = SwarmManager.find(player.getUUID());
            if (swarm == null) return;
            if (!p.active()) {
                swarm.setWatchArea(null);
            } else {
                // Corners may arrive in either order, so each axis is sorted first; for example
                // minX 80 and maxX 20 become 20 to 80.
                double minX = Math.min(p.minX(), p.maxX());
                double maxX = Math.max(p.minX(), p.maxX());
                double minZ = Math.min(p.minZ(), p.maxZ());
                double maxZ = Math.max(p.minZ(), p.maxZ());
                // 服务端钳制：最大 1024×1024，中心距玩家不超过 512（防止圈出整图）
                double max = 512;
                var pos = player.position();
                // Each edge is clamped separately to within 512 of the player, so the box can
                // shrink but is never shifted; with the player at x 100, edges -1000 and 50 become
                // -412 and 50.
                minX = Mth.clamp(minX, pos.x - max, pos.x + max);
                maxX = Mth.clamp(maxX, pos.x - max, pos.x + max);
                minZ = Mth.clamp(minZ, pos.z - max, pos.z + max);
                maxZ = Mth.clamp(maxZ, pos.z - max, pos.z + max);
                // A box narrower than 4 on either axis is rejected and the previous area stays;
                // this also catches a box lying wholly past the limit, e.g. edges 2000 and 3000
                // with the player at x 0 both clamp to 512, width 0.
                if (maxX - minX >= 4 && maxZ - minZ >= 4) {
                    swarm.setWatchArea(new OwnerSwarm.AABBArea(minX, minZ, maxX, maxZ));
                }
            }
            // Sent for set, clear and rejected requests alike, so the client receives the area
            // actually stored.
            PacketDistributor.sendToPlayer(player, buildUpdate(player));
        });
    }

    private static void handleOpenRadar(OpenRadarPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (!(ctx.player() instanceof ServerPlayer player)) return;
            // Only the main inventory list and the offhand slot are searched; when no tracking
            // device is found the request gets no reply.
            boolean holds = player.getInventory().items.stream()
                    .anyMatch(s -> s.is(ModItems.TRACKING_DEVICE.get()))
                    || player.getOffhandItem().is(ModItems.TRACKING_DEVICE.get());
            if (holds) PacketDistributor.sendToPlayer(player, RadarMapBuilder.build(player));
        });
    }

    /** 构建推送给该玩家的战场图层全量快照（状态 + 我方无人机 + 队友）。 */
    public static RadarUpdatePayload buildUpdate(ServerPlayer player) {
        // The server tick count is the time passed to the lost-marker and search-countdown queries
        // below.
        MinecraftServer server = player.getServer();
        OwnerSwarm swarm = SwarmManager.find(player.getUUID());
        long now = server.getTickCount();
        List<RadarUpdatePayload.AllyMarker> allies = collectAllies(player);

        // Without a swarm a zeroed snapshot with state byte 0 and empty drone lists is returned,
        // but teammates are still included.
        if (swarm == null) {
            return new RadarUpdatePayload((byte) 0, false, 0, 0, 0, "",
                    false, 0, 0, 0, 0, false, false, 0, 0, 0, 0,
                    List.of(), List.of(), allies);
        }
        SwarmTargetState state = swarm.state();
        ServerPlayer target = swarm.target(server);
        // A target is reported only while the state is VISIBLE and the swarm can resolve it to a
        // player on this server.
        boolean hasTarget = state == SwarmTargetState.VISIBLE && target != null;
        // While searching, the last known position wins when present; otherwise, or in any other
        // state, the time-based lost marker is used, which may be null.
        Vec3 lost = (state == SwarmTargetState.SEARCHING && swarm.lastKnownPos() != null)
                ? swarm.lastKnownPos() : swarm.lostMarker(now);
        // The lost position is suppressed whenever a live target is shown, so at most one of the
        // two is flagged.
        boolean hasLost = !hasTarget && lost != null;

        OwnerSwarm.AABBArea area = swarm.watchArea();
        // Positions and entity ids are filled in the same loop, so index i of both lists refers to
        // the same drone.
        List<Vec3> drones = new ArrayList<>(swarm.size());
        List<Integer> droneIds = new ArrayList<>(swarm.size());
        for (DroneEntity d : swarm.drones().values()) {
            drones.add(d.position());
            droneIds.add(d.getId());
        }
        // Coordinates and area bounds are sent as 0 when their flag is false, so the client must
        // test the flags rather than the values; the name falls back to the lost-marker name when
        // no target is shown.
        return new RadarUpdatePayload(state.id(), hasTarget,
                hasTarget ? target.getX() : 0, hasTarget ? target.getY() : 0, hasTarget ? target.getZ() : 0,
                hasTarget ? swarm.targetName() : swarm.lostMarkerName(),
                hasLost, hasLost ? lost.x : 0, hasLost ? lost.y : 0, hasLost ? lost.z : 0,
                swarm.remainingSearchTicks(now), swarm.recall(),
                area != null, area != null ? area.minX() : 0, area != null ? area.minZ() : 0,
                area != null ? area.maxX() : 0, area != null ? area.maxZ() : 0, drones, droneIds,
                allies);
    }

    /** 同队在线、本维、配置半径内的队友位置。 */
    private static List<RadarUpdatePayload.AllyMarker> collectAllies(ServerPlayer player) {
        List<RadarUpdatePayload.AllyMarker> out = new ArrayList<>();
        // A player with no team gets no ally markers at all.
        if (player.getTeam() == null) return out;
        // Allies are shown out to 1.5 times the patrol radius; with a radius of 64 that is 96
        // blocks, compared as 9216 against the squared distance to skip a square root.
        double range = SwarmConfig.PATROL_RADIUS.get() * 1.5;
        // Iterating only the sender's own level keeps teammates in other dimensions out; self and
        // spectators are skipped and teams are compared by reference.
        for (ServerPlayer other : player.serverLevel().players()) {
            if (other == player || other.isSpectator()) continue;
            if (other.getTeam() != player.getTeam()) continue;
            if (other.distanceToSqr(player) > range * range) continue;
            out.add(new RadarUpdatePayload.AllyMarker(other.getGameProfile().getName(),
                    other.getX(), other.getY(), other.getZ()));
        }
        return out;
    }
}

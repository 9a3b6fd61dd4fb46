/*
 * Holds one owner's recruited drones and a single shared target lock, and advances both once per
 * server tick. Each tick drops stale members, clears a recalled or invalid target, lets members
 * scan in a staggered order, moves the target between VISIBLE, SEARCHING and IDLE from the age of
 * the last sighting, and pushes HUD and owner-alert packets only on change. It then ticks one
 * DroneBrain per member and passes this object in, so brains can read the target memory, watch
 * area and lost marker. Insertion order of members decides both who scans when and who may engage.
 */
package com.brimerel.swarm;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.brimerel.SwarmConfig;
import com.brimerel.net.HudStatusPayload;
import com.brimerel.net.OwnerAlertPayload;
import com.brimerel.registry.ModAttachments;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 一个指挥官（owner）名下的全部虫群状态。没有成员、没有目标且没有丢失标记时
 * 可由 manager 清理掉。整个实例只在服务端存在。
 */
public class OwnerSwarm {

    /**
     * 主动投攻比例：每 tick 按成员顺序，前 ceil(总数 × 该比例) 架允许主动投攻，
     * 其余只推进/盘旋；只有一架时它总是允许投攻。
     */
    public static final double ENGAGE_SHARE = 0.8;

    public final UUID owner;
    /**
     * Insertion order here is the member order used for staggered scanning and the engagement
     * budget in tick. brains uses the same keys: it is filled lazily in step 8 and cut back to
     * these keys at the start of every tick.
     */
    private final Map<UUID, DroneEntity> drones = new LinkedHashMap<>();
    private final Map<UUID, DroneBrain> brains = new LinkedHashMap<>();

    private SwarmTargetState state = SwarmTargetState.IDLE;
    @Nullable private UUID targetId;
    @Nullable private String targetName;
    /** 记忆中的最近位置（目标可见时不断更新，失踪后冻结在最后一次位置，作为搜索依据）。 */
    @Nullable private Vec3 lastKnownPos;
    /**
     * Read only while targetId is set, and spot writes it whenever it sets targetId, so the gap
     * gameTime - lastSeenTick always comes from a real sighting.
     */
    private long lastSeenTick = Long.MIN_VALUE;

    /** 上次推送给目标 HUD 的状态：用于检测变化、识别需要立即推送的状态。 */
    private SwarmTargetState lastSentState = SwarmTargetState.IDLE;
    /** 上次发给 owner 的警报状态，仅在变化时推送。 */
    private byte lastOwnerAlert = OwnerAlertPayload.OFF;

    /** 召回：放弃当前目标并停止扫描新目标（owner 手动切换）。 */
    private boolean recall;

    /** 监视区域（null 表示关闭）；设定后会解除召回。 */
    public record AABBArea(double minX, double minZ, double maxX, double maxZ) {
        public double centerX() { return (minX + maxX) / 2.0; }
        public double centerZ() { return (minZ + maxZ) / 2.0; }
    }
    /**
     * When this is non-null, setWatchArea has cleared recall; toggleRecall can turn recall back on
     * without touching the area.
     */
    @Nullable private AABBArea watchArea;

    /** 丢失目标的标记：最后一次见到目标的地点，到期后查询不再返回。 */
    @Nullable private Vec3 lostMarkerPos;
    @Nullable private String lostMarkerName;
    private long lostMarkerUntil;

    public OwnerSwarm(UUID owner) {
        this.owner = owner;
    }

    // ---------------- 成员管理 ----------------

    public void add(DroneEntity drone) {
        drones.put(drone.getUUID(), drone);
    }

    public void remove(UUID droneId) {
        drones.remove(droneId);
        brains.remove(droneId);
    }

    public int size() {
        return drones.size();
    }

    /** 再没有成员、也没有目标和未过期的丢失标记时，本对象可从 manager 中清理掉。 */
    public boolean isEmptyAndIdle(long gameTime) {
        // The marker is checked against its expiry, so a swarm with no drones and no target is
        // kept only until the marker's tick passes, and then SwarmManager prunes it.
        return drones.isEmpty() && targetId == null && lostMarker(gameTime) == null;
    }

    // ---------------- 只读状态（供 Brain / HUD 使用） ----------------

    public Map<UUID, DroneEntity> drones() {
        return drones;
    }

    public SwarmTargetState state() {
        return state;
    }

    /** 调查点：目标最后已知位置。 */
    @Nullable
    public Vec3 lastKnownPos() {
        return lastKnownPos;
    }

    @Nullable
    public ServerPlayer target(MinecraftServer server) {
        return targetId == null ? null : server.getPlayerList().getPlayer(targetId);
    }

    /** SEARCHING 状态下的剩余搜索 tick 数（供 HUD 倒计时）。 */
    public int remainingSearchTicks(long gameTime) {
        if (state != SwarmTargetState.SEARCHING) {
            return 0;
        }
        // Counts down from the last sighting. For a limit of 200 ticks and 50 ticks unseen it
        // returns 150; past the limit the max clamps it to 0.
        return (int) Math.max(0L, SwarmConfig.LOSE_TARGET_TICKS - (gameTime - lastSeenTick));
    }

    public boolean recall() {
        return recall;
    }

    public void toggleRecall() {
        recall = !recall;
    }

    /** owner 在线时返回其玩家实体，离线为 null。 */
    @Nullable
    public ServerPlayer ownerPlayer(MinecraftServer server) {
        return server.getPlayerList().getPlayer(owner);
    }

    public String targetName() {
        return targetName == null ? "" : targetName;
    }

    // ---------------- 监视区域 ----------------

    @Nullable
    public AABBArea watchArea() {
        return watchArea;
    }

    public void setWatchArea(@Nullable AABBArea area) {
        this.watchArea = area;
        if (area != null) {
            recall = false; // 互斥：派去工作不再回家
        }
    }

    // ---------------- 丢失目标标记 ----------------

    /** 标记不存在或已过期时返回 null。 */
    @Nullable
    public Vec3 lostMarker(long gameTime) {
        // The comparison is strict, so at gameTime == lostMarkerUntil the marker has already
        // expired.
        return lostMarkerPos != null && gameTime < lostMarkerUntil ? lostMarkerPos : null;
    }

    public String lostMarkerName() {
        return lostMarkerName == null ? "" : lostMarkerName;
    }

    // ---------------- 心跳 ----------------

    public void tick(MinecraftServer server) {
        long gameTime = server.getTickCount();

        // 1) 清理失效成员：实体已移除或附件已不再认本 owner。
        drones.values().removeIf(drone -> drone.isRemoved()
                || !drone.getData(ModAttachments.SWARM_MEMBER.get()).recruitedBy(this.owner));
        // Removing through the values view deletes the map entries. retainAll then drops the
        // brains of removed members, so the two maps stay keyed alike.
        brains.keySet().retainAll(drones.keySet());

        ServerPlayer ownerPlayer = ownerPlayer(server);
        ServerPlayer targetPlayer = target(server);

        // 2) 召回开启时，目标立即放弃。
        if (recall && targetId != null) {
            // Setting targetPlayer to null after each loseTarget keeps the scan and the brains
            // from acting on the dropped player later in this tick.
            loseTarget(targetPlayer);
            targetPlayer = null;
        }

        // 3) 当前目标必须仍然有效（在线、存活、未处于创造/旁观），否则清除。
        if (targetId != null && !isValidTarget(targetPlayer)) {
            // An offline target resolves to null, fails the check and is dropped without a HUD
            // packet, because loseTarget only sends to a non-null player.
            loseTarget(targetPlayer);
            targetPlayer = null;
        }

        // 4) 已没有任何成员时放弃目标。
        if (targetId != null && drones.isEmpty()) {
            // Runs after the member cleanup in step 1, so a swarm whose last drone was just
            // removed drops its target in the same tick.
            loseTarget(targetPlayer);
            targetPlayer = null;
        }

        // 5) 非召回时扫描目标；成员按序号交错，每架每 10 tick 扫描一次以分摊开销。
        if (!recall) {
            int i = 0;
            for (DroneEntity drone : drones.values()) {
                // Member i scans when gameTime + i is a multiple of the interval. With an interval
                // of 10, member 0 scans at tick 20, member 1 at tick 29 and member 2 at tick 28,
                // which spreads the scans over the ticks.
                if ((gameTime + i++) % SwarmConfig.PERCEPTION_INTERVAL != 0L) {
                    continue;
                }
                ServerPlayer seen = scanForTarget(drone, targetPlayer);
                if (seen != null) {
                    // After the first lock targetId is set, so later members this tick only
                    // re-check the same player, and scanForTarget never switches to another one.
                    spot(seen, gameTime);
                    targetPlayer = seen; // 同 tick 内让后续成员立刻追目标，不等下个 tick
                }
            }
        }

        // 6) 目标可见性推进 + 记忆位置更新 + 丢失判定。
        if (targetId != null) {
            long unseen = gameTime - lastSeenTick;
            // Any member's sighting refreshes lastSeenTick, so a gap up to VISIBLE_GRACE_TICKS
            // still counts as VISIBLE between the staggered scans.
            SwarmTargetState next = unseen <= SwarmConfig.VISIBLE_GRACE_TICKS
                    ? SwarmTargetState.VISIBLE : SwarmTargetState.SEARCHING;
            if (next == SwarmTargetState.VISIBLE && targetPlayer != null) {
                // lastKnownPos follows the live player only while VISIBLE. In SEARCHING it stays
                // frozen at the last position seen.
                lastKnownPos = targetPlayer.position();
            }
            if (unseen > SwarmConfig.LOSE_TARGET_TICKS) {
                loseTarget(targetPlayer); // 搜索耗尽，彻底放弃
            } else {
                // state is assigned before syncHud so the new state is compared against
                // lastSentState. A sighting this tick has already set lastSentState in spot, so no
                // second VISIBLE packet is sent.
                state = next;
                syncHud(targetPlayer, gameTime);
            }
        }

        // 7) 向 owner 推送警报状态（仅在变化时）。
        syncOwnerAlert(ownerPlayer);

        // 8) 逐机推进大脑。按成员顺序前 ceil(总数 × ENGAGE_SHARE) 架允许主动投攻。
        int index = 0;
        final int total = drones.size();
        // For example, 5 members give ceil(4.0) = 4 engaging, 3 give ceil(2.4) = 3, 1 gives 1 and
        // 0 gives 0.
        final int engageBudget = total <= 1 ? total : (int) Math.ceil(total * ENGAGE_SHARE);
        for (DroneEntity drone : drones.values()) {
            // Arguments evaluate left to right, so index < engageBudget reads this member's index
            // before index++ passes that same index and advances it for the next member.
            brains.computeIfAbsent(drone.getUUID(), id -> new DroneBrain())
                    .tick(drone, this, targetPlayer, ownerPlayer, recall, index < engageBudget, index++, total, gameTime);
        }
    }

    // ---------------- 警报状态机 ----------------

    /**
     * 某架成员看见玩家：无目标时锁定该玩家，已有目标时只刷新同一目标的目击信息。
     * 首次锁定或状态刚从非 VISIBLE 恢复时立即向目标推送 HUD。
     */
    private void spot(ServerPlayer player, long gameTime) {
        boolean fresh = targetId == null;
        if (!fresh && !player.getUUID().equals(targetId)) {
            return; // 视线内有别的敌：只追已锁定目标，不改签
        }
        targetId = player.getUUID();
        targetName = player.getGameProfile().getName();
        lastSeenTick = gameTime;
        lastKnownPos = player.position();
        state = SwarmTargetState.VISIBLE;

        // 每次目击都刷新丢失标记及其到期时间。
        lostMarkerPos = player.position();
        lostMarkerName = targetName;
        lostMarkerUntil = gameTime + SwarmConfig.LOST_MARKER_TTL_TICKS;

        // A re-sighting after SEARCHING also takes this branch, because lastSentState is then
        // SEARCHING, so the target sees the switch back at once.
        if (fresh || lastSentState != SwarmTargetState.VISIBLE) {
            sendHud(player, HudStatusPayload.STATUS_VISIBLE, 0);      // 发现敌人：立即推送
            lastSentState = SwarmTargetState.VISIBLE;
        }
    }

    /**
     * 目标彻底丢失：向目标发一次丢失提示，把最后已知位置留作丢失标记，整组切 IDLE。
     */
    private void loseTarget(@Nullable ServerPlayer targetPlayer) {
        if (targetPlayer != null) {
            sendHud(targetPlayer, HudStatusPayload.STATUS_LOST, SwarmConfig.LOST_HUD_HOLD_TICKS);
        }
        // 落下标记——查询时按超时过期，不无限期保留。
        if (lastKnownPos != null) {
            lostMarkerPos = lastKnownPos;
        }
        targetId = null;
        targetName = null;
        lastKnownPos = null;
        state = SwarmTargetState.IDLE;
        // Resetting lastSentState makes the next spot of any player count as a change, which
        // pushes VISIBLE immediately.
        lastSentState = SwarmTargetState.IDLE;
    }

    /** 仅推送“状态变化”及“SEARCHING 期间每秒一次的倒计时刷新”。 */
    private void syncHud(@Nullable ServerPlayer targetPlayer, long gameTime) {
        if (targetPlayer == null) {
            return;
        }
        if (state != lastSentState) {
            // On a change to VISIBLE, remainingSearchTicks returns 0. On a change to SEARCHING it
            // carries the countdown that is left.
            sendHud(targetPlayer, state == SwarmTargetState.VISIBLE
                    ? HudStatusPayload.STATUS_VISIBLE : HudStatusPayload.STATUS_SEARCHING,
                    remainingSearchTicks(gameTime));
            lastSentState = state;
        } else if (state == SwarmTargetState.SEARCHING && gameTime % 20 == 0) {
            sendHud(targetPlayer, HudStatusPayload.STATUS_SEARCHING, remainingSearchTicks(gameTime));
        }
    }

    private void sendHud(ServerPlayer player, byte status, int searchTicksLeft) {
        PacketDistributor.sendToPlayer(player, new HudStatusPayload(status, searchTicksLeft));
    }

    // ---------------- owner 警报与目标搜索 ----------------

    /** owner 的警报状态有变化就推送（owner 离线时跳过，下次上线后会被重新同步）。 */
    private void syncOwnerAlert(@Nullable ServerPlayer ownerPlayer) {
        byte alert = switch (state) {
            case VISIBLE -> OwnerAlertPayload.CONTACT;
            case SEARCHING -> OwnerAlertPayload.SEARCHING;
            case IDLE -> OwnerAlertPayload.OFF;
        };
        // lastOwnerAlert changes only after a send, and is -1 while the owner is offline, so the
        // alert differs on their first online tick after a relog and is sent again.
        if (ownerPlayer == null) lastOwnerAlert = -1;
        if (alert != lastOwnerAlert && ownerPlayer != null) {
            PacketDistributor.sendToPlayer(ownerPlayer, new OwnerAlertPayload(alert));
            lastOwnerAlert = alert;
        }
    }

    private boolean isValidTarget(@Nullable ServerPlayer player) {
        return player != null
                && player.isAlive()
                && !player.isSpectator()
                && !player.isCreative();
    }

    /** 单个无人机扫描附近玩家作为新目标；已有锁定目标时只看它是否还在视线内。 */
    @Nullable
    private ServerPlayer scanForTarget(DroneEntity drone, @Nullable ServerPlayer currentTarget) {
        if (!(drone.level() instanceof ServerLevel level)) {
            return null;
        }
        double range = SwarmConfig.DETECTION_RANGE.get();
        double rangeSq = range * range;

        // 继续追踪已锁定的目标。
        if (currentTarget != null && currentTarget.level() == level
                && drone.distanceToSqr(currentTarget) <= rangeSq
                && hasLineOfSight(drone, currentTarget)) {
            // The locked target is kept only when it is in the drone's level, within range and in
            // sight. Otherwise this drone reports nothing for this scan.
            return currentTarget;
        }
        // 已有锁定目标但本机看不到它：不改锁其他玩家。
        if (targetId != null) {
            return null;
        }
        // 尚无锁定目标 → 在范围内找一个最近的合格目标。
        ServerPlayer best = null;
        // Starting bestDist at the squared range limits candidates to players within range. The <=
        // test lets a later player at equal distance replace an earlier one, and sight is
        // ray-traced only for candidates at least as close as the best so far.
        double bestDist = rangeSq;
        for (ServerPlayer player : level.players()) {
            // Skips the owner and the owner's teammates; dead, creative and spectating players are
            // already excluded by isValidTarget.
            if (!isValidTarget(player) || player.getUUID().equals(owner) || isTeammate(level, player)) {
                continue;
            }
            double dist = drone.distanceToSqr(player);
            if (dist <= bestDist && hasLineOfSight(drone, player)) {
                bestDist = dist;
                best = player;
            }
        }
        return best;
    }

    /** owner 与目标处于同一计分板队伍 → 视作队友，不锁定。 */
    private boolean isTeammate(ServerLevel level, Player player) {
        Player ownerPlayer = level.getServer().getPlayerList().getPlayer(owner);
        // Gives false when the owner is offline or on no team, so two players without a team are
        // never treated as teammates.
        return ownerPlayer != null
                && ownerPlayer.getTeam() != null
                && ownerPlayer.getTeam() == player.getTeam();
    }

    /**
     * 是否存在视线：从无人机眼位到玩家眼位的射线按方块碰撞箱检测，不考虑流体。
     */
    private boolean hasLineOfSight(DroneEntity drone, Player player) {
        Vec3 from = drone.getEyePosition();
        Vec3 to = player.getEyePosition();
        var clip = drone.level().clip(new ClipContext(
                from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, drone));
        // MISS means the eye-to-eye ray hit no block collision shape; the drone is passed as the
        // context entity.
        return clip.getType() == HitResult.Type.MISS;
    }
}

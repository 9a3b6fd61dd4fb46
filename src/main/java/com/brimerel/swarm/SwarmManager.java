/*
 * Keeps a static map from owner UUID to OwnerSwarm and keeps it in step with each drone's
 * SWARM_MEMBER attachment. Recruiting and releasing change the attachment and the membership
 * together, and the load and unload hooks rebuild membership from the attachment. tickAll ticks
 * every swarm and then prunes idle ones. Each OwnerSwarm also drops any member whose attachment no
 * longer names its owner, so the attachment decides membership.
 */
package com.brimerel.swarm;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.brimerel.SwarmConfig;
import com.brimerel.registry.ModAttachments;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * 全局服务端虫群管理：维护 owner → 虫群的注册表，并提供"征用 / 释放"逻辑。
 */
public final class SwarmManager {

    /**
     * Entries are created lazily by getOrCreate and removed only by the prune in tickAll or by
     * clear.
     */
    private static final Map<UUID, OwnerSwarm> SWARMS = new ConcurrentHashMap<>();

    private SwarmManager() {
    }

    @Nullable
    public static OwnerSwarm find(UUID ownerUuid) {
        return SWARMS.get(ownerUuid);
    }

    private static OwnerSwarm getOrCreate(UUID ownerUuid) {
        return SWARMS.computeIfAbsent(ownerUuid, OwnerSwarm::new);
    }

    // ---------------- 征用 / 释放 开关 ----------------

    /**
     * 已是该 owner 的成员 → 释放出团；否则在允许时征用入团。
     */
    public static void recruitOrRelease(ServerPlayer owner, DroneEntity drone) {
        UUID ownerUuid = owner.getUUID();
        SwarmMemberData data = drone.getData(ModAttachments.SWARM_MEMBER.get());

        // Ownership is checked first, so an owner can always release their own drone, even a
        // linked one or one in a swarm at the size cap.
        if (data.recruitedBy(ownerUuid)) {
            release(drone, ownerUuid, owner);
            return;
        }

        if (data.recruited()) {
            // 已被别人征用，不允许侵占。
            owner.displayClientMessage(Component.translatable("message.brimerel.foreign"), true);
            return;
        }

        // 已被遥控器连接的无人机不能征用。
        if (drone.getEntityData().get(DroneEntity.LINKED)) {
            owner.displayClientMessage(Component.translatable("message.brimerel.linked"), true);
            return;
        }

        // getOrCreate runs before the cap check, so a refused recruit can leave an empty swarm
        // behind; tickAll prunes it once it has no target or live lost marker.
        OwnerSwarm swarm = getOrCreate(ownerUuid);
        int max = SwarmConfig.MAX_SWARM_SIZE.get();
        // size counts only members that are loaded now, because unloaded drones are taken out of
        // the swarm while their attachment is kept.
        if (swarm.size() >= max) {
            owner.displayClientMessage(Component.translatable("message.brimerel.limit", max), true);
            return;
        }

        drone.setData(ModAttachments.SWARM_MEMBER.get(),
                new SwarmMemberData(Optional.of(ownerUuid), drone.blockPosition()));
        swarm.add(drone);

        drone.level().playSound(null, drone, SoundEvents.BEACON_ACTIVATE, SoundSource.NEUTRAL, 0.7f, 1.6f);
        owner.displayClientMessage(Component.translatable("message.brimerel.recruited",
                swarm.size(), max), true);
    }

    private static void release(DroneEntity drone, UUID ownerUuid, ServerPlayer owner) {
        drone.setData(ModAttachments.SWARM_MEMBER.get(), SwarmMemberData.EMPTY);
        OwnerSwarm swarm = find(ownerUuid);
        if (swarm != null) {
            swarm.remove(drone.getUUID());
        }
        drone.level().playSound(null, drone, SoundEvents.BEACON_DEACTIVATE, SoundSource.NEUTRAL, 0.7f, 1.4f);
        owner.displayClientMessage(Component.translatable("message.brimerel.released"), true);
    }

    // ---------------- 生命周期钩子 ----------------

    /** 无人机加载时调用，按附件数据重新加入所属虫群。 */
    public static void onDroneLoaded(DroneEntity drone) {
        SwarmMemberData data = drone.getData(ModAttachments.SWARM_MEMBER.get());
        // A drone whose attachment has no owner is ignored. Adding the same drone again replaces
        // its map entry, so repeated loads do not duplicate it.
        data.owner().ifPresent(owner -> getOrCreate(owner).add(drone));
    }

    /** 无人机卸载时调用，从所属虫群摘除。附件数据本身保留以便重新加载。 */
    public static void onDroneUnloaded(DroneEntity drone) {
        SwarmMemberData data = drone.getData(ModAttachments.SWARM_MEMBER.get());
        data.owner().ifPresent(owner -> {
            OwnerSwarm swarm = find(owner);
            if (swarm != null) {
                swarm.remove(drone.getUUID());
            }
        });
    }

    // ---------------- 服务端 tick ----------------

    public static void tickAll(MinecraftServer server) {
        for (OwnerSwarm swarm : SWARMS.values()) {
            swarm.tick(server);
        }
        // Pruning runs after ticking, so a swarm that lost its last drone and target this tick, and
        // holds no unexpired lost marker, is removed at once.
        SWARMS.values().removeIf(swarm -> swarm.isEmptyAndIdle(server.getTickCount()));
    }

    /** 清空注册表。 */
    public static void clear() {
        SWARMS.clear();
    }
}

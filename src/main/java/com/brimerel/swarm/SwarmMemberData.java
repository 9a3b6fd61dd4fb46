/*
 * Immutable per-drone attachment value that names the recruiting owner, if there is one, and a
 * patrol center, with a codec to save it. SwarmManager writes it on recruit and release, and
 * OwnerSwarm reads recruitedBy to drop members.
 */
package com.brimerel.swarm;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;

/**
 * 单个无人机的"虫群归属"附件数据。
 *
 * @param owner        所属主人 UUID；空 Optional 表示尚未入团
 * @param patrolCenter 征用时记录的巡逻中心
 */
public record SwarmMemberData(Optional<UUID> owner, BlockPos patrolCenter) {

    /** 未入团的空数据，用于释放时清除归属。 */
    public static final SwarmMemberData EMPTY =
            new SwarmMemberData(Optional.empty(), BlockPos.ZERO);

    /**
     * optionalFieldOf lets a saved entry with no owner key decode as an empty Optional, while
     * patrol_center must be present.
     */
    public static final Codec<SwarmMemberData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.optionalFieldOf("owner").forGetter(SwarmMemberData::owner),
            BlockPos.CODEC.fieldOf("patrol_center").forGetter(SwarmMemberData::patrolCenter)
    ).apply(instance, SwarmMemberData::new));

    /** 是否已被某个主人征用。 */
    public boolean recruited() {
        return owner.isPresent();
    }

    /** 是否属于指定主人的虫群。 */
    public boolean recruitedBy(UUID ownerId) {
        // An empty owner gives false for every id.
        return owner.isPresent() && owner.get().equals(ownerId);
    }
}

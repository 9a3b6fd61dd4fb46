package com.brimerel.swarm;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.brimerel.SwarmConfig;
import com.brimerel.registry.ModAttachments;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Интеллект дрона: сам проставляет скорость дрона через setDeltaMovement. Стратегии:
 * <ul>
 *   <li>{@code VISIBLE} — орбита над видимой целью;</li>
 *   <li>{@code SEARCHING} — облёт последней известной точки;</li>
 *   <li>{@code IDLE} — патруль в пределах {@link OwnerSwarm.AABBArea}, иначе вокруг
 *       владельца, иначе вокруг точки патруля.</li>
 * </ul>
 * Плюс уклонение от летящих в дрон снарядов, расталкивание от соседей роя,
 * обход препятствий, выход из застревания и возврат с посадкой у владельца.
 */
public class DroneBrain {

    /**
     * Holds per-drone state across ticks, so one instance must not be shared between drones.
     */
    private Vec3 vel = Vec3.ZERO;
    @Nullable
    private Vec3 waypoint;
    /**
     * Counts down only while sweepPos or patrolPos holds a waypoint. Both share the same waypoint.
     */
    private int repathIn = 0;
    private int dodgeCooldown = 0;
    private int stuckTicks = 0;
    /** Нужно ли двигать через entity.move (а не только setDeltaMovement) — при застревании. */
    private boolean selfMove = false;
    private @Nullable Vec3 lastPos;
    private Vec3 dodgeImpulse = Vec3.ZERO;
    /** Припаркован у владельца — не дёргаемся, ждём движения хозяина. */
    private boolean parked = false;
    /** Оставшиеся тики режима выхода из застревания (0 = обычное слежение). */
    private int escapeTicks = 0;
    /** Направление выхода из застревания. */
    private Vec3 escapeDir = Vec3.ZERO;

    private static final Vec3 UP = new Vec3(0, 1, 0);

    public void tick(DroneEntity drone, OwnerSwarm swarm, @Nullable ServerPlayer target,
                     @Nullable ServerPlayer ownerPlayer, boolean returning,
                     boolean tracking, int memberIndex, int memberCount, long gameTime) {
        Level level = drone.level();
        RandomSource rand = level.getRandom();
        Vec3 pos = drone.position();
        boolean ownerLoaded = ownerPlayer != null && ownerPlayer.level() == level;

        // === ВОЗВРАТ к владельцу ===
        if (returning && ownerLoaded) {
            tickRecall(drone, ownerPlayer, memberIndex, memberCount, pos, level);
            return;
        }

        // === ДЕТЕКТОР ЗАСТРЯВАНИЯ ===
        // Дрон пытается двигаться, а физически стоит на месте: сначала включаем
        // entity.move, а при долгом застревании — режим выхода.
        if (lastPos != null && vel.lengthSqr() > 0.0025 && pos.distanceToSqr(lastPos) < 0.0001) {
            // A drone counts as stuck when its velocity is over 0.05 blocks/tick (0.0025 squared)
            // but it moved under 0.01 blocks (0.0001 squared) since the last tick.
            stuckTicks++;
            // Nothing in this class clears selfMove once it is set.
            if (stuckTicks > 10 && !selfMove) {
                selfMove = true;
            }
            // Stuck for 25 ticks starts an escape of 30–49 ticks. Resetting stuckTicks means
            // another escape needs 25 more stuck ticks.
            if (stuckTicks > 24 && escapeTicks <= 0) {
                escapeTicks = 30 + rand.nextInt(20);
                // Назад от текущего хода с боковым разбросом и снижением.
                Vec3 away = vel.lengthSqr() > 1.0E-6 ? vel.normalize().scale(-1.0) : randomHoriz(rand);
                Vec3 side = rotateY(away, (rand.nextBoolean() ? 1 : -1) * (Math.PI / 2));
                // Mixes 0.6 back, 0.4 sideways and 0.5 down. For example, back (1,0,0) and side
                // (0,0,1) give (0.6,-0.5,0.4)/0.88.
                escapeDir = away.scale(0.6).add(side.scale(0.4)).add(0, -0.5, 0).normalize();
                // Clearing the waypoint makes sweep or patrol pick a fresh one after the escape.
                waypoint = null;
                repathIn = 0;
                stuckTicks = 0;
            }
        } else {
            stuckTicks = 0;
        }
        lastPos = pos;

        // === РЕЖИМ ВЫХОДА из застревания ===
        if (escapeTicks > 0) {
            // Escape mode skips targeting, altitude keeping, separation, dodging and turning.
            escapeTicks--;
            Vec3 wish = escapeDir.scale(SwarmConfig.DRONE_SPEED.get() * 0.7);
            // Если по направлению выхода препятствие — просто снижаемся.
            if (!isClear(drone, level, pos, escapeDir, 2.5)) {
                wish = new Vec3(0, -0.3, 0);
            }
            vel = vel.lerp(wish, 0.35);
            drone.setDeltaMovement(vel);
            drone.hasImpulse = true;
            if (selfMove) drone.move(MoverType.SELF, vel);
            return;
        }

        // When not tracking, the drone always patrols, whatever the swarm state is.
        SwarmTargetState state = tracking ? swarm.state() : SwarmTargetState.IDLE;
        Vec3 dest = switch (state) {
            case VISIBLE -> engagePos(drone, swarm, target, memberIndex, memberCount, gameTime, rand);
            case SEARCHING -> sweepPos(drone, swarm.lastKnownPos(), SwarmConfig.SEARCH_SWEEP_RADIUS, rand);
            case IDLE -> patrolPos(drone, swarm.watchArea(),
                    ownerLoaded ? ownerPlayer.position() : null, rand);
        };

        double baseSpeed = SwarmConfig.DRONE_SPEED.get();
        double speed = switch (state) {
            case VISIBLE -> baseSpeed;
            case SEARCHING -> baseSpeed * 0.85;
            case IDLE -> baseSpeed * 0.6;
        };

        Vec3 toTarget = dest.subtract(pos);
        double dist = toTarget.length();
        // Speed eases in near the destination. At 2 blocks the limit is 0.53, then capped at
        // speed. At 0.2 blocks it is 0.08.
        Vec3 desired = dist < 1.0E-4 ? Vec3.ZERO
                : toTarget.scale(Math.min(speed, dist * 0.25 + 0.03) / dist);

        // Не подлетаем к цели ближе ~5.5 блоков по горизонтали.
        if (target != null && state == SwarmTargetState.VISIBLE) {
            // Pushes 0.35 horizontally away from the target inside 5.5 blocks. Near zero,
            // normalizing is skipped.
            Vec3 fromPlayer = pos.subtract(target.position());
            double hd = fromPlayer.multiply(1, 0, 1).length();
            if (hd < 5.5 && hd > 1.0E-4) {
                desired = desired.add(fromPlayer.multiply(1, 0, 1).normalize().scale(0.35));
            }
        }

        // Высота по лучам вниз (земля) и вверх (потолок), затем обход препятствий.
        desired = keepAltitude(drone, level, pos, desired, state);

        // Separation is added after the obstacle check, so its push is not tested against walls.
        desired = avoidObstacles(drone, level, pos, desired, speed).add(separation(drone, swarm));

        if (dodgeCooldown > 0) dodgeCooldown--;
        // The dodge impulse decays 0.7 per tick. For example, 0.9 drops to about 0.31 after 3
        // ticks.
        dodgeImpulse = dodgeImpulse.scale(0.7);
        tryDodge(drone, level, pos, rand);

        vel = vel.lerp(desired, 0.2).add(dodgeImpulse.scale(0.3));
        // Потолок скорости.
        double sp = vel.length();
        // Dodge and separation may push speed up to 1.35× the state speed, but no further.
        double ceil = speed * 1.35;
        if (sp > ceil) vel = vel.scale(ceil / sp);

        drone.setDeltaMovement(vel);
        drone.hasImpulse = true;
        faceVelocity(drone);
        if (selfMove) drone.move(MoverType.SELF, vel);
    }

    /** Возврат к хозяину, затем аккуратная посадка. */
    private void tickRecall(DroneEntity drone, ServerPlayer owner, int idx, int count, Vec3 pos, Level level) {
        Vec3 land = landingSpot(owner, idx, count, level); // точка приземления
        // Припаркован — стоим на месте, пока владелец не отойдёт дальше 10 блоков.
        if (parked) {
            // 100 is 10 blocks squared, measured in 3D, so height difference counts too.
            if (pos.distanceToSqr(owner.position()) > 100.0) {
                parked = false;
            } else {
                vel = Vec3.ZERO;
                // A parked drone sinks at 0.1 until it is on the ground. vel is zero, so leaving
                // the parked state starts from rest.
                drone.setDeltaMovement(0, drone.onGround() ? 0 : -0.1, 0);
                return;
            }
        }
        // ПОСАДКА: дрон над точкой — снижается по вертикали.
        double hDist = land.subtract(pos).multiply(1, 0, 1).length();
        double vertAbove = pos.y - land.y;
        // A drone below the spot also passes this check and parks at once, since vertAbove < 0.4.
        if (hDist < 0.8 && vertAbove < 2.5) {
            vel = new Vec3(0, -0.18, 0); // спускаемся аккуратно
            drone.setDeltaMovement(vel);
            drone.hasImpulse = true;
            if (selfMove) drone.move(MoverType.SELF, vel);
            // Припаркован, когда коснулся земли или почти дошёл до точки.
            if (drone.onGround() || vertAbove < 0.4) {
                parked = true;
                vel = Vec3.ZERO;
                drone.setDeltaMovement(Vec3.ZERO);
            }
            return;
        }
        // ВОЗДУХОМ: издалека летим на 5 блоков над точкой, вблизи — на 2.
        Vec3 hover = land.add(0, hDist > 6 ? 5.0 : 2.0, 0);
        double hdist = hover.subtract(pos).length();
        double speed = SwarmConfig.DRONE_SPEED.get();
        Vec3 desired = hdist < 1.0E-4 ? Vec3.ZERO
                : hover.subtract(pos).scale(Math.min(speed, hdist * 0.25 + 0.03) / hdist);
        desired = avoidObstacles(drone, level, pos, desired, speed); // и тут уклоняемся от стен на пути
        vel = vel.lerp(desired, 0.25);
        drone.setDeltaMovement(vel);
        drone.hasImpulse = true;
        faceVelocity(drone);
        if (selfMove) drone.move(MoverType.SELF, vel);
    }

    /**
     * Точка приземления на кольце вокруг владельца: чётные дроны на радиусе 2.5,
     * нечётные на 4, чуть выше поверхности.
     */
    private Vec3 landingSpot(ServerPlayer owner, int idx, int count, Level level) {
        // Angles are spread evenly by count. max(1, ...) avoids dividing by zero.
        double ang = Math.PI * 2.0 * idx / Math.max(1, count);
        // Even idx gives 2.5 and odd idx gives 4.0. With 4 drones, idx 1 sits at 90° and 4 blocks
        // out.
        double r = 2.5 + idx % 2 * 1.5;
        double lx = owner.getX() + Math.cos(ang) * r;
        double lz = owner.getZ() + Math.sin(ang) * r;
        double y = groundRelativeY(level, lx, lz, owner.getY(), 0);
        return new Vec3(lx, y + 0.1, lz);
    }

    /** Орбита над видимой целью. */
    private Vec3 engagePos(DroneEntity drone, OwnerSwarm swarm, @Nullable ServerPlayer target,
                           int idx, int count, long gameTime, RandomSource rand) {
        Vec3 center = target != null ? target.position()
                : (swarm.lastKnownPos() != null ? swarm.lastKnownPos() : drone.position());
        // The orbit radius is never below 7, whatever the config says.
        double radius = Math.max(SwarmConfig.ORBIT_RADIUS.get(), 7.0);
        // The orbit turns 0.02 rad per tick, about 314 ticks per lap. The circle is split by
        // ceil(count*0.8): 10 drones gives 8 slots of 45°.
        double ang = gameTime * 0.02 + Math.PI * 2.0 * idx / Math.max(1, (int) Math.ceil(count * OwnerSwarm.ENGAGE_SHARE));
        return new Vec3(center.x + Math.cos(ang) * radius,
                center.y + 7.0 + Math.sin(gameTime * 0.05 + idx) * 1.5,
                center.z + Math.sin(ang) * radius);
    }

    /** Облёт последней известной точки по случайным точкам вокруг неё. */
    private Vec3 sweepPos(DroneEntity drone, @Nullable Vec3 near, int maxRadius, RandomSource rand) {
        Vec3 center = near != null ? near : drone.position();
        // --repathIn runs only when a waypoint exists. A new waypoint is picked when none exists,
        // the timer ends, or the drone is within 3 blocks.
        if (waypoint == null || --repathIn <= 0 || waypoint.distanceToSqr(drone.position()) < 9.0) {
            double ang = rand.nextDouble() * Math.PI * 2.0;
            // r lies in [3, 3+maxRadius), so up to 27 for 24.
            double r = 3.0 + rand.nextDouble() * maxRadius;
            double x = center.x + Math.cos(ang) * r;
            double z = center.z + Math.sin(ang) * r;
            // The waypoint sits 5–12 blocks above the surface.
            double y = groundRelativeY(drone.level(), x, z, center.y, 5 + rand.nextInt(8));
            waypoint = new Vec3(x, y, z);
            repathIn = 80 + rand.nextInt(60);
        }
        return waypoint;
    }

    /**
     * Патруль: в рамках {@link OwnerSwarm.AABBArea}, если она задана.
     * Цель сбрасывается, если оказалась вне области.
     */
    private Vec3 patrolPos(DroneEntity drone, @Nullable OwnerSwarm.AABBArea area,
                           @Nullable Vec3 ownerPos, RandomSource rand) {
        if (area != null) {
            // Сбрасываем цель, если она вне области (область обновилась).
            boolean outBounds = waypoint == null
                    || waypoint.x < area.minX() || waypoint.x > area.maxX()
                    || waypoint.z < area.minZ() || waypoint.z > area.maxZ();
            if (waypoint == null || --repathIn <= 0
                    || waypoint.distanceToSqr(drone.position()) < 16.0 || outBounds) {
                // If min equals max, that coordinate is exactly the bound.
                double x = area.minX() + rand.nextDouble() * (area.maxX() - area.minX());
                double z = area.minZ() + rand.nextDouble() * (area.maxZ() - area.minZ());
                // The waypoint sits 8–16 blocks above the surface, or at drone height if the chunk
                // is unloaded.
                double y = groundRelativeY(drone.level(), x, z, drone.getY(), 8 + rand.nextInt(9));
                waypoint = new Vec3(x, y, z);
                repathIn = 150 + rand.nextInt(150);
            }
            return waypoint;
        }
        // Вокруг владельца или вокруг центра патруля.
        Vec3 center = ownerPos != null ? ownerPos
                : Vec3.atCenterOf(drone.getData(ModAttachments.SWARM_MEMBER.get()).patrolCenter());
        int radius = SwarmConfig.PATROL_RADIUS.get();
        // Allows 24 blocks of slack beyond the radius before dropping the waypoint, e.g. after the
        // owner moves.
        boolean tooFar = waypoint != null
                && waypoint.multiply(1, 0, 1).distanceTo(center.multiply(1, 0, 1)) > radius + 24;
        if (waypoint == null || tooFar || --repathIn <= 0
                || waypoint.distanceToSqr(drone.position()) < 16.0) {
            double ang = rand.nextDouble() * Math.PI * 2.0;
            double r = rand.nextDouble() * radius;
            double x = center.x + Math.cos(ang) * r;
            double z = center.z + Math.sin(ang) * r;
            double y = groundRelativeY(drone.level(), x, z, drone.getY(), 8 + rand.nextInt(9));
            waypoint = new Vec3(x, y, z);
            repathIn = 200 + rand.nextInt(200);
        }
        return waypoint;
    }

    /**
     * Высота поверхности в колонке (x, z) плюс {@code offset}; если чанк не загружен —
     * {@code defaultY}. Загрузку чанка не вызывает.
     */
    private double groundRelativeY(Level level, double x, double z, double defaultY, int offset) {
        int bx = Mth.floor(x);
        int bz = Mth.floor(z);
        // Flooring before >>4 keeps negative coordinates in the right chunk: -0.5 becomes -1,
        // which is chunk -1.
        if (!level.hasChunk(bx >> 4, bz >> 4)) return defaultY;
        // The MOTION_BLOCKING heightmap also counts leaves and fluid surfaces as ground.
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING, bx, bz) + offset;
    }

    /**
     * Поправка вертикальной скорости по расстоянию до земли (луч вниз) и до
     * потолка (луч вверх).
     */
    private Vec3 keepAltitude(DroneEntity drone, Level level, Vec3 pos, Vec3 desired, SwarmTargetState st) {
        // A miss returns the full length, so 32 means no ground within 32 blocks.
        double down = clipDistance(drone, level, pos, new Vec3(0, -1, 0), 32);
        double up = clipDistance(drone, level, pos, new Vec3(0, 1, 0), 8);
        // Under a roof within 7.5 blocks, the clearance rules below are skipped.
        if (up < 7.5) {
            // Над головой потолок: прижаты — вниз, иначе держимся у пола.
            if (up < 2.5) {
                desired = desired.add(0, -0.14, 0);
            } else if (down < 1.5) {
                desired = desired.add(0, 0.08, 0);
            } else if (down > 4.0) {
                desired = desired.add(0, -0.08, 0);
            }
            return desired;
        }
        double minClear = st == SwarmTargetState.VISIBLE ? 4.0 : 6.0;
        if (down < minClear) {
            // Lift grows with the shortfall. When VISIBLE with 1 block of clearance:
            // (4-1)*0.12+0.08 = 0.44.
            desired = desired.add(0, (minClear - down) * 0.12 + 0.08, 0);
        } else if (down > 24.0 && st != SwarmTargetState.VISIBLE) {
            desired = desired.add(0, -0.06, 0);
        }
        return desired;
    }

    private double clipDistance(DroneEntity drone, Level level, Vec3 pos, Vec3 dir, double len) {
        HitResult hit = level.clip(new ClipContext(pos, pos.add(dir.scale(len)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, drone));
        return hit.getType() == HitResult.Type.MISS ? len : hit.getLocation().distanceTo(pos);
    }

    private static Vec3 randomHoriz(RandomSource rand) {
        double a = rand.nextDouble() * Math.PI * 2.0;
        return new Vec3(Math.cos(a), 0, Math.sin(a));
    }

    /**
     * Обход препятствий: если путь по желаемому направлению закрыт, берём первое
     * свободное из запасных направлений; если закрыты все — снижаемся.
     */
    private Vec3 avoidObstacles(DroneEntity drone, Level level, Vec3 pos, Vec3 desired, double speed) {
        double len = desired.length();
        if (len < 1.0E-4) return desired;
        Vec3 dir = desired.scale(1.0 / len);
        // Look-ahead grows with speed: len 0.5 gives 8 blocks.
        double look = 4.0 + len * 8.0;
        if (isClear(drone, level, pos, dir, look)) return desired;
        // Listed in order of preference, and the first clear one wins: slight turns, dip, wider
        // turns, climb, straight down, sharp turns, up, reverse.
        Vec3[] candidates = {
                rotateY(dir, Math.toRadians(35.0)), rotateY(dir, Math.toRadians(-35.0)),
                dir.add(0, -0.7, 0).normalize(),
                rotateY(dir, Math.toRadians(70.0)), rotateY(dir, Math.toRadians(-70.0)),
                dir.add(0, 0.8, 0).normalize(),
                new Vec3(0, -1, 0),
                rotateY(dir, Math.toRadians(120.0)), rotateY(dir, Math.toRadians(-120.0)),
                UP,
                dir.scale(-1.0)
        };
        for (Vec3 alt : candidates) {
            if (isClear(drone, level, pos, alt, look * 0.75)) {
                // Keeps the original magnitude: 80% along the clear direction and 20% the original
                // wish.
                return alt.scale(len).scale(0.8).add(desired.scale(0.2));
            }
        }
        // When every direction is blocked, the drone descends at 0.2 or faster.
        return new Vec3(0, -Math.max(0.2, len * 0.4), 0);
    }

    private boolean isClear(DroneEntity drone, Level level, Vec3 pos, Vec3 dir, double len) {
        return level.clip(new ClipContext(pos, pos.add(dir.scale(len)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, drone)).getType() == HitResult.Type.MISS;
    }

    /** Поворот вектора на {@code angle} рад вокруг оси Y. */
    private static Vec3 rotateY(Vec3 vec, double angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        // A positive angle turns +X toward +Z.
        return new Vec3(vec.x * cos - vec.z * sin, vec.y, vec.x * sin + vec.z * cos);
    }

    /** Мягкое отталкивание от ближайших дронов роя. */
    private Vec3 separation(DroneEntity drone, OwnerSwarm swarm) {
        Vec3 push = Vec3.ZERO;
        double range = 4.0;
        for (DroneEntity other : swarm.drones().values()) {
            if (other == drone) continue;
            Vec3 d = drone.position().subtract(other.position());
            double len = d.length();
            // The push grows as drones get closer. At 1 block apart it is (4-1)*0.05 = 0.15.
            // Exactly overlapping drones are skipped.
            if (len > 1.0E-4 && len < range) push = push.add(d.scale((range - len) * 0.05 / len));
        }
        return push;
    }

    /**
     * Уклонение: если к нам летит снаряд — с шансом уходим
     * перпендикулярно его скорости.
     */
    private void tryDodge(DroneEntity drone, Level level, Vec3 pos, RandomSource rand) {
        if (dodgeCooldown > 0) return;
        for (Projectile proj : level.getEntitiesOfClass(Projectile.class,
                drone.getBoundingBox().inflate(14))) {
            Vec3 projVel = proj.getDeltaMovement();
            // 0.09 is 0.3 blocks/tick squared.
            if (projVel.lengthSqr() < 0.09) continue; // медленные снаряды
            Vec3 toMe = pos.subtract(proj.position());
            double dist = toMe.length();
            if (dist < 1.0E-3) continue;
            // 0.92 is a cosine cone of about 23° around the line to the drone.
            if (projVel.normalize().dot(toMe.scale(1 / dist)) < 0.92) continue; // не летит в нас
            // The cooldown is set even when the roll fails, so an incoming projectile is rolled at
            // most once per 12 ticks. A failed roll also ends the scan.
            dodgeCooldown = 12;
            if (rand.nextDouble() >= SwarmConfig.DODGE_CHANCE.get()) return;
            // The cross product with UP is a horizontal perpendicular. It is zero for vertical
            // shots, so X is used instead.
            Vec3 side = projVel.cross(UP);
            if (side.lengthSqr() < 1.0E-4) side = new Vec3(1, 0, 0);
            dodgeImpulse = side.normalize().scale(rand.nextBoolean() ? 1.0 : -1.0)
                    .scale(0.9).add(0, 0.2, 0);
            return;
        }
    }

    /** Yaw дрона = направление полёта (в градусах MC), без рывков при почти нулевой скорости. */
    private void faceVelocity(DroneEntity drone) {
        if (vel.horizontalDistanceSqr() < 1.0E-4) return;
        // Radians to degrees, minus 90 to convert the atan2 angle to Minecraft yaw.
        float yaw = (float) (Mth.atan2(vel.z, vel.x) * Mth.RAD_TO_DEG) - 90.0F;
        // The drone turns at most 6° per tick.
        drone.setYRot(Mth.approachDegrees(drone.getYRot(), yaw, 6.0F));
    }
}

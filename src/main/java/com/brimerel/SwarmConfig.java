/*
 * Defines the swarm's server settings. A static initializer builds one ModConfigSpec under a
 * "swarm" section and binds each tunable value as it is defined, while fixed timing and distance
 * constants sit beside them as plain fields. The config fields are handles whose values are read
 * once the server config has loaded, whereas the constants are compile-time numbers that no config
 * file can change.
 */
package com.brimerel;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Серверные настройки роя. */
public final class SwarmConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue MAX_SWARM_SIZE;
    public static final ModConfigSpec.IntValue PATROL_RADIUS;
    public static final ModConfigSpec.IntValue DETECTION_RANGE;
    public static final ModConfigSpec.DoubleValue DRONE_SPEED;
    public static final ModConfigSpec.DoubleValue DODGE_CHANCE;
    public static final ModConfigSpec.IntValue ORBIT_RADIUS;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> FLAGS;

    /** Минимальная дистанция сближения с целью, блоков. */
    public static final double MIN_ENGAGE_DISTANCE = 5.0;
    /** Через сколько тиков без видимости рой «теряет» цель. */
    public static final int LOSE_TARGET_TICKS = 800;
    /** Сколько тиков HUD держит статус потери цели. */
    public static final int LOST_HUD_HOLD_TICKS = 200;
    /** Сколько тиков цель считается видимой без повторного обнаружения. */
    public static final int VISIBLE_GRACE_TICKS = 20;
    /** Интервал восприятия, тиков. */
    public static final int PERCEPTION_INTERVAL = 10;
    /** Радиус поискового облёта, блоков. */
    public static final int SEARCH_SWEEP_RADIUS = 24;
    /** Сколько тиков держится метка «последняя известная позиция». */
    public static final int LOST_MARKER_TTL_TICKS = 800;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.push("swarm");
        // Each defineInRange takes default, minimum and maximum, e.g. maxSwarmSize defaults to 16
        // and is kept within 1..64.
        MAX_SWARM_SIZE = b.comment("Максимум дронов, завербованных одним игроком")
                .defineInRange("maxSwarmSize", 16, 1, 64);
        PATROL_RADIUS = b.comment("Радиус патрулирования и радиус тактической карты, блоков")
                .defineInRange("patrolRadius", 160, 128, 256);
        DETECTION_RANGE = b.comment("Дальность обнаружения чужого игрока дроном, блоков")
                .defineInRange("detectionRange", 64, 16, 128);
        DRONE_SPEED = b.comment("Крейсерская скорость автономного дрона, блоков/тик")
                .defineInRange("droneSpeed", 0.75, 0.2, 1.5);
        DODGE_CHANCE = b.comment("Шанс стрейфа-уклонения при летящем в дрона снаряде")
                .defineInRange("dodgeChance", 0.6, 0.0, 1.0);
        ORBIT_RADIUS = b.comment("Радиус кружения вокруг цели при визуальном контакте, блоков")
                .defineInRange("orbitRadius", 9, 6, 24);
        // The validator trims each entry, then requires one to four non-space characters followed
        // by exactly four whitespace-separated integers of up to nine digits, optionally negative.
        // "A 0 64 0 16" passes, while "A 0 64 0" or a decimal radius fails. The supplier gives the
        // value for a newly added list element.
        FLAGS = b.comment("Флаги захвата, по одному в записи: \"<буква> <x> <y> <z> <радиус>\"")
                .defineListAllowEmpty("flags", List.of(), () -> "A 0 64 0 16",
                        o -> o instanceof String s && s.trim().matches("\\S{1,4}(\\s+-?\\d{1,9}){4}"));
        // pop closes the "swarm" section, so keys end up as swarm.maxSwarmSize and so on; build
        // must come after every define, or later values would be missing from SPEC.
        b.pop();
        SPEC = b.build();
    }

    private SwarmConfig() {}
}

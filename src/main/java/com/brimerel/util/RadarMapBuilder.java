/*
 * Samples world-surface heights on a 256 by 256 grid spanning the patrol radius around the player
 * and packs them into a RadarMapPayload.
 */
package com.brimerel.util;

import com.brimerel.SwarmConfig;
import com.brimerel.net.RadarMapPayload;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.levelgen.Heightmap;

public final class RadarMapBuilder {

    public static final int MAP_GRID = 256;
    public static final short NO_DATA = Short.MIN_VALUE;

    private RadarMapBuilder() {}

    public static RadarMapPayload build(ServerPlayer player) {
        ServerLevel level = player.serverLevel();
        int radius = SwarmConfig.PATROL_RADIUS.get();
        int centerX = player.getBlockX();
        int centerZ = player.getBlockZ();
        // Two bytes per cell: surface height as a big-endian short, NO_DATA where the chunk isn't loaded
        byte[] data = new byte[MAP_GRID * MAP_GRID * 2];
        // Blocks per cell; with radius 64, step is 0.5, so the int cast makes pairs of cells share
        // a block and dx 255 lands on centerX + 63.
        double step = (radius * 2.0) / MAP_GRID;
        int idx = 0;
        for (int dz = 0; dz < MAP_GRID; dz++) {
            int z = centerZ - radius + (int) (dz * step);
            for (int dx = 0; dx < MAP_GRID; dx++) {
                int x = centerX - radius + (int) (dx * step);
                short h = NO_DATA;
                // The arithmetic shift gives the chunk coordinate, rounding down for negatives,
                // and only loaded chunks are sampled.
                if (level.hasChunk(x >> 4, z >> 4)) {
                    h = (short) level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                }
                // High byte first, so NO_DATA is written as 0x80, 0x00.
                data[idx++] = (byte) (h >> 8);
                data[idx++] = (byte) h;
            }
        }
        return new RadarMapPayload(centerX, centerZ, radius, MAP_GRID, data);
    }
}

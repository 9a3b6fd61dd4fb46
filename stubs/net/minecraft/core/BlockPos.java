// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.core;

import com.mojang.serialization.Codec;

import java.util.List;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    /** Encodes to a List<Integer> [x, y, z]. */
    public static final Codec<BlockPos> CODEC = new Codec<>() {
        @Override
        public Object encodeStart(BlockPos pos) {
            return List.of(pos.getX(), pos.getY(), pos.getZ());
        }

        @Override
        public BlockPos parse(Object data) {
            List<?> c = (List<?>) data;
            return new BlockPos(((Number) c.get(0)).intValue(), ((Number) c.get(1)).intValue(),
                    ((Number) c.get(2)).intValue());
        }
    };

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
}

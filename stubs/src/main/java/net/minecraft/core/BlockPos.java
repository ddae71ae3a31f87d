// Stand-in for Minecraft 1.20.1 (stubs/): a block position.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** getX */
    public int m_123341_() { return x; }

    /** getY */
    public int m_123342_() { return y; }

    /** getZ */
    public int m_123343_() { return z; }

    /** below */
    public BlockPos m_7495_() { return new BlockPos(x, y - 1, z); }
}

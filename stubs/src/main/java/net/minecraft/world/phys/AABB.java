// Stand-in for Minecraft 1.20.1 (stubs/): an axis-aligned box.
package net.minecraft.world.phys;

/**
 * Corners are kept as given; the game's constructor orders each pair into min and max.
 */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    /** inflate */
    public AABB m_82400_(double d) { return inflate(d, d, d); }

    public AABB inflate(double x, double y, double z) {
        return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
    }

    public boolean intersects(AABB o) {
        return minX < o.maxX && maxX > o.minX && minY < o.maxY && maxY > o.minY && minZ < o.maxZ && maxZ > o.minZ;
    }
}

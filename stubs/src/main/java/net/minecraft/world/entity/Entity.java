// Stand-in for Minecraft 1.20.1 (stubs/): something in a level at a position, with a box.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
    protected Level level;
    private final float width;
    private final float height;
    private double x;
    private double y;
    private double z;
    private boolean removed;

    protected Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    /** level */
    public Level m_9236_() { return level; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public double m_20185_() { return x; }

    /** getY */
    public double m_20186_() { return y; }

    /** getZ */
    public double m_20189_() { return z; }

    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }

    /** getBoundingBox */
    public AABB m_20191_() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    /** isAlive */
    public boolean m_6084_() { return !removed; }

    /** discard */
    public void m_146870_() { removed = true; }

    public boolean isRemoved() { return removed; }

    /** isInWaterRainOrBubble: in a water block, or out in the rain. */
    public boolean m_20071_() {
        FluidState fluid = level.m_8055_(m_20183_()).m_60819_();
        // Bubble columns are not checked here, unlike Minecraft, where standing in one also
        // counts.
        return fluid.m_192917_(Fluids.f_76193_) || fluid.m_192917_(Fluids.f_76192_) || level.m_46758_(m_20183_());
    }

    /**
     * Does nothing in this stub, unlike Minecraft, where an entity's tick runs its base tick.
     */
    public void tick() {
    }
}

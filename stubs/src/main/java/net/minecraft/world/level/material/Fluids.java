// Stand-in for Minecraft 1.20.1 (stubs/): the fluids.
package net.minecraft.world.level.material;

public class Fluids {
    public static final Fluid EMPTY = new Fluid();
    /** FLOWING_WATER */
    public static final Fluid f_76192_ = new Fluid();
    /** WATER */
    public static final Fluid f_76193_ = new Fluid();
}

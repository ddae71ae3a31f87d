// Stand-in for Minecraft 1.20.1 (stubs/): the fluid in a block.
package net.minecraft.world.level.material;

public record FluidState(Fluid fluid) {
    /** is(fluid) */
    public boolean m_192917_(Fluid other) { return fluid == other; }
}

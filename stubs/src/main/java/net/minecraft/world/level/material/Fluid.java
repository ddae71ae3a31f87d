// Stand-in for Minecraft 1.20.1 (stubs/): a fluid type.
package net.minecraft.world.level.material;

public class Fluid {
    public FluidState defaultFluidState() { return new FluidState(this); }
}

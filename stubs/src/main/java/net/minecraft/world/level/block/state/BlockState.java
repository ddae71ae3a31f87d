// Stand-in for Minecraft 1.20.1 (stubs/): a block placed in the world, with the fluid in it.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public record BlockState(Block block, FluidState fluid) {
    /** getBlock */
    public Block m_60734_() { return block; }

    /** getFluidState */
    public FluidState m_60819_() { return fluid; }
}

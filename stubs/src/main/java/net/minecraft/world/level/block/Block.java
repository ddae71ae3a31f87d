// Stand-in for Minecraft 1.20.1 (stubs/): a block type.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

public class Block {
    /**
     * Builds a new state each call; the game caches one per block.
     */
    public BlockState defaultBlockState() { return new BlockState(this, Fluids.EMPTY.defaultFluidState()); }

    @Override
    public String toString() { return String.valueOf(ForgeRegistries.BLOCKS.getKey(this)); }
}

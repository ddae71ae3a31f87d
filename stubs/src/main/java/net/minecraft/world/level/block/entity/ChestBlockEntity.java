// Stand-in for Minecraft 1.20.1 (stubs/): a chest, 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

public class ChestBlockEntity extends BaseContainerBlockEntity {
    public ChestBlockEntity(BlockPos pos) { super(pos, Blocks.CHEST.defaultBlockState(), 27); }
}

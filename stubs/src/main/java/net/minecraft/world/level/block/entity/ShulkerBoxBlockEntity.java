// Stand-in for Minecraft 1.20.1 (stubs/): a placed shulker box, 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.ShulkerBoxBlock;

public class ShulkerBoxBlockEntity extends BaseContainerBlockEntity {
    public ShulkerBoxBlockEntity(BlockPos pos, ShulkerBoxBlock block) { super(pos, block.defaultBlockState(), 27); }
}

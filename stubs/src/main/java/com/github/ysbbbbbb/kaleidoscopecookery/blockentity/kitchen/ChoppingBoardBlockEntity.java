// Stand-in for Kaleidoscope Cookery (stubs/): the chopping board, holding the stack being cut and
// the cut result. It offers no item handler of its own.
package com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen;

import javax.annotation.Nullable;

import com.github.ysbbbbbb.kaleidoscopecookery.init.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class ChoppingBoardBlockEntity extends BlockEntity {
    public ItemStack currentCutStack = ItemStack.f_41583_;
    public ItemStack result = ItemStack.f_41583_;

    public ChoppingBoardBlockEntity(BlockPos pos) { super(pos, ModItems.CHOPPING_BOARD.defaultBlockState()); }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        return super.getCapability(cap, side);
    }

    @Override
    public void setRemoved() { super.setRemoved(); }
}

// Stand-in for Kaleidoscope Cookery (stubs/): the pot. startCooking sets the result from the
// inputs: the dish whose ingredients are exactly the kinds of item put in.
package com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen;

import java.util.Map;
import java.util.Set;

import com.github.ysbbbbbb.kaleidoscopecookery.init.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class PotBlockEntity extends BlockEntity {
    private static final Map<Set<String>, String> RECIPES = Map.of(
            Set.of("minecraft:beef", "minecraft:potato"), "kaleidoscope_cookery:braised_beef");

    public NonNullList<ItemStack> inputs = NonNullList.withSize(9, ItemStack.f_41583_);
    public ItemStack result = ItemStack.f_41583_;

    public PotBlockEntity(BlockPos pos) { super(pos, ModItems.POT.defaultBlockState()); }

    public void startCooking(Level level) { result = KitchenRecipes.dishFor(RECIPES, inputs); }
}

// Stand-in for Kaleidoscope Cookery (stubs/): finds the dish for a pot's inputs.
package com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

final class KitchenRecipes {
    /** The dish whose ingredient set is the set of the inputs' items, or empty when none is. */
    static ItemStack dishFor(Map<Set<String>, String> recipes, List<ItemStack> inputs) {
        Set<String> kinds = new HashSet<>();
        for (ItemStack input : inputs)
            if (!input.m_41619_()) kinds.add(input.m_41720_().toString());
        String dish = recipes.get(kinds);
        return dish == null ? ItemStack.f_41583_ : new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(dish)));
    }
}

// Stand-in for Minecraft 1.20.1 (stubs/): a one-ingredient recipe, such as the stonecutter's.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class SingleItemRecipe {
    private final ItemStack result;

    public SingleItemRecipe(ItemStack result) { this.result = result; }

    /** A copy of the result. */
    public ItemStack assemble(Container container, RegistryAccess access) { return result.m_41777_(); }
}

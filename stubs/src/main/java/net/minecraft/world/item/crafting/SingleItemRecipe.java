// Stand-in for Minecraft 1.20.1 (stubs/): a one-ingredient recipe, such as the stonecutter's.
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SingleItemRecipe {
    private final Item ingredient;
    private final ItemStack result;

    public SingleItemRecipe(Item ingredient, ItemStack result) {
        this.ingredient = ingredient;
        this.result = result;
    }

    public Item getIngredient() { return ingredient; }

    /** A copy of the result. */
    public ItemStack assemble(Container container, RegistryAccess access) { return result.m_41777_(); }
}

// Stand-in for Farmer's Delight (stubs/): a cooking pot recipe. The pot's inventory is read
// through a RecipeWrapper: slots 0-5 the ingredients, 6 the container, 8 the result.
package vectorwing.farmersdelight.common.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class CookingPotRecipe {
    private final ItemStack result;

    public CookingPotRecipe(ItemStack result) { this.result = result; }

    /** A copy of the result. */
    public ItemStack assemble(RecipeWrapper inventory, RegistryAccess access) { return result.m_41777_(); }
}

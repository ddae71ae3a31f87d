// Stand-in for Farmer's Delight (stubs/): a cooking pot recipe. The pot's inventory is read
// through a RecipeWrapper: slots 0-5 the ingredients, 6 the container, 8 the result.
package vectorwing.farmersdelight.common.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class CookingPotRecipe {
    private final List<Item> ingredients;
    private final ItemStack result;

    public CookingPotRecipe(List<Item> ingredients, ItemStack result) {
        this.ingredients = ingredients;
        this.result = result;
    }

    public List<Item> getIngredients() { return ingredients; }

    /** A copy of the result. */
    public ItemStack assemble(RecipeWrapper inventory, RegistryAccess access) { return result.m_41777_(); }
}

// Stand-in for Farmer's Delight (stubs/): a cutting board recipe: the stack on the board, read
// through a RecipeWrapper's slot 0, is cut into its results.
package vectorwing.farmersdelight.common.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class CuttingBoardRecipe {
    private final List<ItemStack> results;

    public CuttingBoardRecipe(List<ItemStack> results) { this.results = results; }

    /** Copies of the results. */
    public List<ItemStack> rollResults(RandomSource random, int fortuneLevel, RecipeWrapper inventory) {
        List<ItemStack> rolled = new ArrayList<>();
        results.forEach(r -> rolled.add(r.m_41777_()));
        return rolled;
    }
}

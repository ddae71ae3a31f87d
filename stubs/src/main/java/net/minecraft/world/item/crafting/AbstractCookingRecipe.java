// Stand-in for Minecraft 1.20.1 (stubs/): a furnace, smoker or campfire recipe. The game's food
// recipes cook each raw food into its cooked form, the same in all three.
package net.minecraft.world.item.crafting;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class AbstractCookingRecipe {
    private static final String FOOD_RECIPES = "beef cooked_beef, porkchop cooked_porkchop, mutton cooked_mutton,"
            + " chicken cooked_chicken, rabbit cooked_rabbit, cod cooked_cod, salmon cooked_salmon, potato baked_potato";
    private static Map<Item, AbstractCookingRecipe> byInput;

    private final ItemStack result;
    private final int cookingTime;

    public AbstractCookingRecipe(ItemStack result, int cookingTime) {
        this.result = result;
        this.cookingTime = cookingTime;
    }

    @Nullable
    public static synchronized AbstractCookingRecipe forInput(Item input) {
        if (byInput == null) {
            byInput = new HashMap<>();
            for (String pair : FOOD_RECIPES.split(",")) {
                String[] ids = pair.trim().split(" ");
                Item in = ForgeRegistries.ITEMS.getValue(new ResourceLocation(ids[0]));
                byInput.put(in, new AbstractCookingRecipe(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(ids[1]))), 200));
            }
        }
        return byInput.get(input);
    }

    /** The result for the ingredient in the container's slot 0: a copy of the recipe's result. */
    public ItemStack assemble(Container container, RegistryAccess access) { return result.m_41777_(); }

    public ItemStack getResultItem() { return result; }

    public int getCookingTime() { return cookingTime; }
}

// Stand-in for Minecraft 1.20.1 (stubs/): an item type, with its max stack size and, for food,
// what eating it gives.
package net.minecraft.world.item;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    private final int maxStackSize;
    @Nullable
    private final FoodProperties food;

    public Item(int maxStackSize, @Nullable FoodProperties food) {
        this.maxStackSize = maxStackSize;
        this.food = food;
    }

    /** getMaxStackSize */
    public int m_41459_() { return maxStackSize; }

    /** Ticks of use before finishUsingItem; food takes 32, other items are not used. */
    public int getUseDuration(ItemStack stack) { return food != null ? 32 : 0; }

    /** Food is eaten by a player: it feeds them and one item is used up. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (food != null && entity instanceof Player player) {
            player.getFoodData().eat(food.nutrition(), food.saturationModifier());
            stack.m_41774_(1);
        }
        return stack;
    }

    public String getDescriptionId() {
        var key = ForgeRegistries.ITEMS.getKey(this);
        return "item." + key.namespace() + "." + key.path();
    }

    @Override
    public String toString() { return String.valueOf(ForgeRegistries.ITEMS.getKey(this)); }
}

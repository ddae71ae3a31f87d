// Stand-in for Farmer's Delight (stubs/): the skillet. The stack it cooks is kept in its "Cooking"
// tag; when the use is done it is cooked with the campfire recipe for it, and the result goes to
// the user's inventory.
package vectorwing.farmersdelight.common.item;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.level.Level;

public class SkilletItem extends Item {
    public SkilletItem() { super(1, null); }

    /** Cooking takes 20 ticks of use; an empty skillet is not used. */
    @Override
    public int getUseDuration(ItemStack stack) {
        return stack.m_41783_() != null && stack.m_41783_().m_128441_("Cooking") ? 20 : 0;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        CompoundTag tag = stack.m_41784_();
        ItemStack cooking = ItemStack.m_41712_(tag.m_128469_("Cooking"));
        AbstractCookingRecipe recipe = AbstractCookingRecipe.forInput(cooking.m_41720_());
        if (recipe != null && entity instanceof Player player) {
            // the recipe sees the ingredient's item only, not its tag
            ItemStack cooked = recipe.assemble(new SimpleContainer(new ItemStack(cooking.m_41720_())), RegistryAccess.EMPTY);
            player.m_150109_().add(cooked);
            tag.m_128473_("Cooking");
        }
        return stack;
    }
}

// Stand-in for Minecraft 1.20.1 (stubs/): a furnace or a smoker. Slot 0 is the input, 1 the fuel
// (unused here), 2 the result; each input item cooks for the block's cooking time.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class AbstractFurnaceBlockEntity extends BaseContainerBlockEntity {
    private int cookingProgress;

    public AbstractFurnaceBlockEntity(BlockPos pos, Block block) { super(pos, block.defaultBlockState(), 3); }

    /** canPlaceItem: only the input slot takes items here. */
    @Override
    public boolean m_7013_(int slot, ItemStack stack) { return slot == 0; }

    /** The smoker cooks food twice as fast as the furnace. */
    public int getTotalCookTime(AbstractCookingRecipe recipe) {
        return m_58900_().m_60734_() == Blocks.SMOKER ? recipe.getCookingTime() / 2 : recipe.getCookingTime();
    }

    /** Run by the level each tick: cooks one input item into the result slot when its time is up. */
    public static void serverTick(Level level, BlockPos pos, BlockState state, AbstractFurnaceBlockEntity furnace) {
        ItemStack input = furnace.m_8020_(0);
        ItemStack output = furnace.m_8020_(2);
        AbstractCookingRecipe recipe = input.m_41619_() ? null : AbstractCookingRecipe.forInput(input.m_41720_());
        if (recipe == null || !(output.m_41619_() || output.m_150930_(recipe.getResultItem().m_41720_())
                && output.m_41613_() < output.m_41741_())) {
            furnace.cookingProgress = 0;
            return;
        }
        if (++furnace.cookingProgress < furnace.getTotalCookTime(recipe)) return;
        furnace.cookingProgress = 0;
        ItemStack result = recipe.assemble(furnace, RegistryAccess.EMPTY);
        if (output.m_41619_()) furnace.m_6836_(2, result);
        else output.m_41769_(result.m_41613_());
        input.m_41774_(1);
    }
}

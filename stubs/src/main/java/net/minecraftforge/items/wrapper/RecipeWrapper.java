// Stand-in for Forge 47 (stubs/): a Container over an item handler, as recipes read it.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public class RecipeWrapper implements Container {
    protected final IItemHandler inv;

    public RecipeWrapper(IItemHandler inv) { this.inv = inv; }

    @Override
    public int m_6643_() { return inv.getSlots(); }

    @Override
    public ItemStack m_8020_(int slot) { return inv.getStackInSlot(slot); }

    @Override
    public void m_6836_(int slot, ItemStack stack) { ((ItemStackHandler) inv).setStackInSlot(slot, stack); }
}

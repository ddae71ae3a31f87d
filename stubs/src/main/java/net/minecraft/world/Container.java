// Stand-in for Minecraft 1.20.1 (stubs/): anything with numbered item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    /** getContainerSize */
    int m_6643_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** canPlaceItem: whether the slot may hold the stack; any by default. */
    default boolean m_7013_(int slot, ItemStack stack) { return true; }
}

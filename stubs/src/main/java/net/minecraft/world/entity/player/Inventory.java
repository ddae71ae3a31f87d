// Stand-in for Minecraft 1.20.1 (stubs/): a player's inventory, 41 slots: 0-8 the hotbar, 9-35 the
// main inventory, 36-39 armour, 40 the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    private final NonNullList<ItemStack> items = NonNullList.withSize(41, ItemStack.f_41583_);
    /** The selected hotbar slot. */
    public int selected;

    @Override
    public int m_6643_() { return items.size(); }

    @Override
    public ItemStack m_8020_(int slot) { return items.get(slot); }

    @Override
    public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); }

    public ItemStack getSelected() { return items.get(selected); }

    /** Adds the stack onto matching stacks with room (the main inventory and the offhand), then
     * into free slots of the main inventory; the stack shrinks by what went in. Returns whether
     * anything did. */
    public boolean add(ItemStack stack) { return add(-1, stack); }

    /** With a slot of 0 or more, into that slot only. */
    public boolean add(int slot, ItemStack stack) {
        int before = stack.m_41613_();
        if (slot >= 0) {
            moveInto(slot, stack);
        } else {
            for (int i = 0; i <= 40 && !stack.m_41619_(); i++)
                if ((i < 36 || i == 40) && !items.get(i).m_41619_()) moveInto(i, stack);
            for (int i = 0; i < 36 && !stack.m_41619_(); i++)
                if (items.get(i).m_41619_()) moveInto(i, stack);
        }
        return stack.m_41613_() < before;
    }

    private void moveInto(int slot, ItemStack stack) {
        ItemStack existing = items.get(slot);
        if (existing.m_41619_()) {
            existing = stack.m_41777_();
            existing.m_41764_(0);
            items.set(slot, existing);
        } else if (!ItemStack.m_150942_(existing, stack)) {
            return;
        }
        int n = Math.min(stack.m_41613_(), stack.m_41741_() - existing.m_41613_());
        existing.m_41769_(n);
        stack.m_41774_(n);
    }
}

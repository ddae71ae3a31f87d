// Stand-in for Minecraft 1.20.1 (stubs/): a container over its own list of stacks.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    protected final NonNullList<ItemStack> items;

    public SimpleContainer(int size) { items = NonNullList.withSize(size, ItemStack.f_41583_); }

    public SimpleContainer(ItemStack... stacks) {
        this(stacks.length);
        for (int i = 0; i < stacks.length; i++) items.set(i, stacks[i]);
    }

    @Override
    public int m_6643_() { return items.size(); }

    @Override
    public ItemStack m_8020_(int slot) { return items.get(slot); }

    @Override
    public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); }

    /** Adds a copy of the stack: first onto matching stacks with room, then into empty slots.
     * Returns what did not fit; the given stack is left as it was. */
    public ItemStack addItem(ItemStack stack) {
        ItemStack rest = stack.m_41777_();
        for (int i = 0; i < items.size() && !rest.m_41619_(); i++) {
            ItemStack existing = items.get(i);
            if (existing.m_41619_() || !ItemStack.m_150942_(existing, rest)) continue;
            int n = Math.min(rest.m_41613_(), existing.m_41741_() - existing.m_41613_());
            existing.m_41769_(n);
            rest.m_41774_(n);
        }
        for (int i = 0; i < items.size() && !rest.m_41619_(); i++) {
            if (!items.get(i).m_41619_()) continue;
            items.set(i, rest);
            rest = ItemStack.f_41583_;
        }
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }
}

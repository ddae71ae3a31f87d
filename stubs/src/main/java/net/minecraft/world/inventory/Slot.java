// Stand-in for Minecraft 1.20.1 (stubs/): a menu's view of one slot of a container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    /** container */
    public final Container f_40218_;
    private final int slot;

    public Slot(Container container, int slot) {
        this.f_40218_ = container;
        this.slot = slot;
    }

    /** getItem */
    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }

    public void set(ItemStack stack) { f_40218_.m_6836_(slot, stack); }

    public boolean mayPlace(ItemStack stack) { return true; }

    /** getMaxStackSize(stack): how many of the stack the slot holds at most. */
    public int m_5866_(ItemStack stack) { return stack.m_41741_(); }

    /** Takes up to n items out of the slot. */
    public ItemStack remove(int n) {
        ItemStack taken = m_7993_().split(n);
        if (m_7993_().m_41619_()) set(ItemStack.f_41583_);
        return taken;
    }

    /** Puts up to count items of the stack into the slot, when it is empty or holds the same item
     * with the same tags; the stack shrinks by what went in and is returned. */
    public ItemStack safeInsert(ItemStack stack, int count) {
        if (stack.m_41619_() || !mayPlace(stack)) return stack;
        ItemStack current = m_7993_();
        int n = Math.min(Math.min(count, stack.m_41613_()), m_5866_(stack) - current.m_41613_());
        if (n <= 0) return stack;
        if (current.m_41619_()) {
            set(stack.split(n));
        } else if (ItemStack.m_150942_(current, stack)) {
            stack.m_41774_(n);
            current.m_41769_(n);
            set(current);
        }
        return stack;
    }
}

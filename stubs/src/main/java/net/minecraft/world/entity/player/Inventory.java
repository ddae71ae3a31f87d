// Stand-in for Minecraft 1.20.1 (stubs/): a player's inventory, 41 slots: 0-8 the hotbar, 9-35 the
// main inventory, 36-39 armour, 40 the offhand.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    /** The selected hotbar slot. */
    public int selected;

    /** items: the hotbar and main inventory, slots 0-35. */
    public final List<ItemStack> f_35974_ = items.subList(0, 36);

    public Inventory() { super(41); }

    public ItemStack getSelected() { return m_8020_(selected); }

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
                if ((i < 36 || i == 40) && !m_8020_(i).m_41619_()) moveInto(i, stack);
            for (int i = 0; i < 36 && !stack.m_41619_(); i++)
                if (m_8020_(i).m_41619_()) moveInto(i, stack);
        }
        return stack.m_41613_() < before;
    }

    private void moveInto(int slot, ItemStack stack) {
        ItemStack existing = m_8020_(slot);
        if (existing.m_41619_()) {
            existing = stack.m_41777_();
            existing.m_41764_(0);
            m_6836_(slot, existing);
        } else if (!ItemStack.m_150942_(existing, stack)) {
            return;
        }
        int n = Math.min(stack.m_41613_(), stack.m_41741_() - existing.m_41613_());
        existing.m_41769_(n);
        stack.m_41774_(n);
    }
}

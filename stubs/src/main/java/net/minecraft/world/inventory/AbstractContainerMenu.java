// Stand-in for Minecraft 1.20.1 (stubs/): an open menu: its slots, the stack carried on the
// cursor, and what clicks and shift-clicks do.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    private ItemStack carried = ItemStack.f_41583_;

    protected void addSlot(Slot slot) { f_38839_.add(slot); }

    /** getCarried */
    public ItemStack m_142621_() { return carried; }

    public void setCarried(ItemStack stack) { carried = stack; }

    /** Run each server tick to send changed slots to the client. The stand-in's client sees the
     * server's own stacks, so there is nothing to send. */
    public void broadcastChanges() {
    }

    /** Shift-click on a slot: moves its stack elsewhere in the menu. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    /** A click on a slot, as the client sends it. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        doClick(slotId, button, clickType, player);
    }

    private void doClick(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack inSlot = slot.m_7993_();
        if (clickType == ClickType.QUICK_MOVE) {
            quickMoveStack(player, slotId);
        } else if (clickType == ClickType.PICKUP) {
            // left click (0) moves the whole stack, right click (1) one item or half the slot
            if (carried.m_41619_()) {
                if (!inSlot.m_41619_()) carried = slot.remove(button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2);
            } else if (inSlot.m_41619_() || ItemStack.m_150942_(inSlot, carried) && slot.mayPlace(carried)) {
                carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                int n = Math.min(inSlot.m_41613_(), carried.m_41741_() - carried.m_41613_());
                carried.m_41769_(slot.remove(n).m_41613_());
            } else if (slot.mayPlace(carried)) {
                slot.set(carried);
                carried = inSlot;
            }
        } else if (clickType == ClickType.SWAP) {
            // button is the inventory slot (a hotbar slot, or 40 for the offhand) to swap with
            Inventory inventory = player.m_150109_();
            ItemStack other = inventory.m_8020_(button);
            if (!other.m_41619_() && !slot.mayPlace(other)) return;
            inventory.m_6836_(button, inSlot);
            slot.set(other);
        } else if (clickType == ClickType.PICKUP_ALL && !carried.m_41619_()) {
            // double click: gathers matching stacks onto the carried stack while it has room
            for (Slot s : f_38839_) {
                ItemStack stack = s.m_7993_();
                int room = carried.m_41741_() - carried.m_41613_();
                if (room > 0 && !stack.m_41619_() && ItemStack.m_150942_(stack, carried))
                    carried.m_41769_(s.remove(Math.min(stack.m_41613_(), room)).m_41613_());
            }
        }
    }

    /** Shift-click's move of a slot's stack into the slots from start to end; returns the stack as
     * it was, or empty when nothing moved. */
    protected ItemStack quickMove(int index, int start, int end, boolean reverse) {
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack before = stack.m_41777_();
        moveItemStackTo(stack, start, end, reverse);
        if (stack.m_41619_()) slot.set(ItemStack.f_41583_);
        return stack.m_41613_() == before.m_41613_() ? ItemStack.f_41583_ : before;
    }

    /** Moves the stack into the slots from start to end (exclusive), first onto matching stacks,
     * then into empty slots. Returns whether anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack in = slot.m_7993_();
                boolean fits = pass == 0 ? !in.m_41619_() && ItemStack.m_150942_(in, stack) : in.m_41619_() && slot.mayPlace(stack);
                int n = Math.min(stack.m_41613_(), stack.m_41741_() - in.m_41613_());
                if (!fits || n <= 0) continue;
                if (pass == 0) {
                    in.m_41769_(n);
                    stack.m_41774_(n);
                } else {
                    slot.set(stack.split(n));
                }
                moved = true;
            }
        }
        return moved;
    }
}

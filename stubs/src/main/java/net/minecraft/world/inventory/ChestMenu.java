// Stand-in for Minecraft 1.20.1 (stubs/): the menu of a container block: its slots first, then the
// player's main inventory and hotbar.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final int size;

    public ChestMenu(Container container, Inventory inventory) {
        size = container.m_6643_();
        for (int i = 0; i < size; i++) addSlot(new Slot(container, i));
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i));
    }

    /** The container's slots move into the inventory, the inventory's into the container. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return index < size ? quickMove(index, size, f_38839_.size(), true) : quickMove(index, 0, size, false);
    }
}

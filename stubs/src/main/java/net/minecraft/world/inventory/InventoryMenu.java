// Stand-in for Minecraft 1.20.1 (stubs/): the player's own menu. Slots: 0 the crafting result,
// 1-4 the 2x2 crafting grid, 5-8 armour, 9-35 the main inventory, 36-44 the hotbar, 45 the offhand.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public final CraftingContainer craftSlots = new CraftingContainer(2, 2);
    public final ResultContainer resultSlots = new ResultContainer();

    public InventoryMenu(Inventory inventory) {
        addSlot(new Slot(resultSlots, 0) {
            @Override
            public boolean mayPlace(ItemStack stack) { return false; }
        });
        for (int i = 0; i < 4; i++) addSlot(new Slot(craftSlots, i));
        for (int i = 0; i < 4; i++) addSlot(new Slot(inventory, 39 - i));
        for (int i = 9; i < 36; i++) addSlot(new Slot(inventory, i));
        for (int i = 0; i < 9; i++) addSlot(new Slot(inventory, i));
        addSlot(new Slot(inventory, 40));
    }

    /** The main inventory and the hotbar move into each other; other slots into both. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index >= 9 && index < 36) return quickMove(index, 36, 45, false);
        if (index >= 36 && index < 45) return quickMove(index, 9, 36, false);
        return quickMove(index, 9, 45, false);
    }
}

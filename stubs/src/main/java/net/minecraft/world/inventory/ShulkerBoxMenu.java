// Stand-in for Minecraft 1.20.1 (stubs/): the menu of a placed shulker box.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

public class ShulkerBoxMenu extends ChestMenu {
    public ShulkerBoxMenu(Container container, Inventory inventory) { super(container, inventory); }
}

// Stand-in for Minecraft 1.20.1 (stubs/): a crafting grid.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;

public class CraftingContainer extends SimpleContainer {
    public CraftingContainer(int width, int height) { super(width * height); }
}

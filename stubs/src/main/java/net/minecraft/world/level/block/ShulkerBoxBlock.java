// Stand-in for Minecraft 1.20.1 (stubs/): the block of every shulker box colour.
package net.minecraft.world.level.block;

public class ShulkerBoxBlock extends Block {
}

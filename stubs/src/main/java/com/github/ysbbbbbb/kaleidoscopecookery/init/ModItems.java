// Stand-in for Kaleidoscope Cookery (stubs/): the mod's blocks and the dishes that the freshness
// jobs cook.
package com.github.ysbbbbbb.kaleidoscopecookery.init;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class ModItems {
    public static Block POT;
    public static Block STOCKPOT;
    public static Block CHOPPING_BOARD;

    public static void register() {
        POT = Blocks.register("kaleidoscope_cookery:pot", new Block());
        STOCKPOT = Blocks.register("kaleidoscope_cookery:stockpot", new Block());
        CHOPPING_BOARD = Blocks.register("kaleidoscope_cookery:chopping_board", new Block());
        Items.food("kaleidoscope_cookery:braised_beef 10 .8, kaleidoscope_cookery:borscht 10 .8", 16);
    }
}

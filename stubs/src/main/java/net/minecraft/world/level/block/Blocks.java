// Stand-in for Minecraft 1.20.1 (stubs/): the game's blocks that the mod and its jobs meet,
// registered by id.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block AIR = register("air", new Block());
    public static final Block STONE = register("stone", new Block());
    public static final Block BARRIER = register("barrier", new Block());
    public static final Block CHEST = register("chest", new Block());
    public static final Block FURNACE = register("furnace", new Block());
    public static final Block SMOKER = register("smoker", new Block());
    /** A water source; flowing water is this block with the flowing fluid. */
    public static final Block WATER = register("water", new Block() {
        @Override
        public BlockState defaultBlockState() { return new BlockState(this, Fluids.f_76193_.defaultFluidState()); }
    });
    /** The plain shulker box, then one of each dye colour. */
    public static final List<ShulkerBoxBlock> SHULKER_BOXES = new ArrayList<>();
    public static final ShulkerBoxBlock SHULKER_BOX = register("shulker_box", new ShulkerBoxBlock());

    static {
        for (String colour : ("white orange magenta light_blue yellow lime pink gray light_gray cyan purple blue brown"
                + " green red black").split(" "))
            register(colour + "_shulker_box", new ShulkerBoxBlock());
    }

    public static <T extends Block> T register(String id, T block) {
        if (block instanceof ShulkerBoxBlock box) SHULKER_BOXES.add(box);
        return ForgeRegistries.BLOCKS.register(id, block);
    }
}

// Stand-in for Minecraft 1.20.1 (stubs/): the game's items, registered by id. Food carries its
// nutrition and saturation modifier.
package net.minecraft.world.item;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only the items listed here are registered, while the game's Items has a field for every item in
 * the game.
 */
public class Items {
    /** AIR */
    public static final Item f_41852_ = register("air", new Item(64, null));
    /** BARRIER */
    public static final Item f_42127_ = block(Blocks.BARRIER, 64);

    static {
        block(Blocks.STONE, 64);
        block(Blocks.CHEST, 64);
        block(Blocks.FURNACE, 64);
        block(Blocks.SMOKER, 64);
        Blocks.SHULKER_BOXES.forEach(box -> block(box, 1));
        // id, nutrition, saturation modifier; stews, cake and milk stack to 1
        food("cod 2 .1, cooked_cod 5 .6, salmon 2 .1, cooked_salmon 6 .8, tropical_fish 1 .1, pufferfish 1 .1,"
                + " beef 3 .3, porkchop 3 .3, mutton 2 .3, chicken 2 .3, rabbit 3 .3, cooked_beef 8 .8,"
                + " cooked_porkchop 8 .8, cooked_mutton 6 .8, cooked_chicken 6 .6, cooked_rabbit 5 .6,"
                + " rotten_flesh 4 .1, apple 4 .3, golden_apple 4 1.2, enchanted_golden_apple 4 1.2,"
                + " sweet_berries 2 .1, glow_berries 2 .1, melon_slice 2 .3, chorus_fruit 4 .3, carrot 3 .6,"
                + " potato 1 .3, baked_potato 5 .6, beetroot 1 .6, poisonous_potato 2 .3, dried_kelp 1 .3,"
                + " spider_eye 2 .8, bread 5 .6, cookie 2 .1, pumpkin_pie 8 .3, golden_carrot 6 1.2", 64);
        food("honey_bottle 6 .1", 16);
        food("mushroom_stew 6 .6, beetroot_soup 6 .6, rabbit_stew 10 .6, suspicious_stew 6 .6", 1);
        for (String id : "brown_mushroom red_mushroom egg bone_meal gold_ingot gold_nugget bowl glass_bottle bucket".split(" "))
            register(id, new Item(id.equals("egg") || id.equals("bucket") ? 16 : 64, null));
        register("cake", new Item(1, null));
        register("milk_bucket", new Item(1, null));
    }

    /** Registers "id nutrition saturation" entries, comma-separated. */
    public static void food(String entries, int maxStackSize) {
        for (String entry : entries.split(",")) {
            String[] f = entry.trim().split(" ");
            // Each food gets only nutrition and a saturation modifier, while the game's foods also
            // carry effects, such as the golden apple's, and flags such as meat or fast eating.
            register(f[0], new Item(maxStackSize, new FoodProperties(Integer.parseInt(f[1]), Float.parseFloat(f[2]))));
        }
    }

    private static Item block(Block block, int maxStackSize) {
        return ForgeRegistries.ITEMS.register(ForgeRegistries.BLOCKS.getKey(block).toString(), new BlockItem(block, maxStackSize));
    }

    public static Item register(String id, Item item) { return ForgeRegistries.ITEMS.register(id, item); }
}

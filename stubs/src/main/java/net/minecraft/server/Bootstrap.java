// Stand-in for Minecraft 1.20.1 (stubs/): fills the registries before any mod loads: the game's
// blocks and items, then those of the kitchen mods on the class path.
package net.minecraft.server;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public class Bootstrap {
    private static boolean done;

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        Blocks.AIR.getClass();
        Items.f_41852_.getClass();
        vectorwing.farmersdelight.common.registry.ModItems.register();
        com.github.ysbbbbbb.kaleidoscopecookery.init.ModItems.register();
    }
}

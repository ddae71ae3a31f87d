// Stand-in for Farmer's Delight (stubs/): the mod's items that the freshness jobs cook.
package vectorwing.farmersdelight.common.registry;

import net.minecraft.world.item.Items;
import vectorwing.farmersdelight.common.item.SkilletItem;

public class ModItems {
    public static void register() {
        Items.register("farmersdelight:skillet", new SkilletItem());
        Items.food("farmersdelight:minced_beef 2 .3, farmersdelight:beef_patty 4 .8", 64);
        Items.food("farmersdelight:beef_stew 12 .8", 16);
    }
}

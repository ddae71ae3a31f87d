// Stand-in for Forge 47 (stubs/): the item and block registries, filled by the game's bootstrap.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public class ForgeRegistries {
    public static final Registry<Item> ITEMS = new Registry<>();
    public static final Registry<Block> BLOCKS = new Registry<>();

    public static class Registry<V> {
        private static final ResourceLocation DEFAULT_KEY = new ResourceLocation("minecraft:air");
        private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
        private final Map<V, ResourceLocation> keys = new HashMap<>();

        public <T extends V> T register(String id, T value) {
            ResourceLocation key = new ResourceLocation(id);
            values.put(key, value);
            keys.put(value, key);
            return value;
        }

        /** The value for the id, or the default value (air) when there is none. */
        public V getValue(ResourceLocation key) {
            V value = values.get(key);
            return value != null ? value : values.get(DEFAULT_KEY);
        }

        public ResourceLocation getKey(V value) { return keys.get(value); }
    }
}

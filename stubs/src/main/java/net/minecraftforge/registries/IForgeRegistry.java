// Stand-in for Forge 47 (stubs/): a registry of the game's objects by id.
package net.minecraftforge.registries;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** The value for the id, or the registry's default value (air) when there is none. */
    V getValue(ResourceLocation key);

    @Nullable
    ResourceLocation getKey(V value);
}

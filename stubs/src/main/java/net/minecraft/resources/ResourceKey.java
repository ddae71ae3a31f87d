// Stand-in for Minecraft 1.20.1 (stubs/): the key of an entry in a registry, such as a dimension.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> create(String registry, String location) {
        return new ResourceKey<>(new ResourceLocation(registry), new ResourceLocation(location));
    }
}

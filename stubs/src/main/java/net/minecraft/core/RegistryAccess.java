// Stand-in for Minecraft 1.20.1 (stubs/): the registries a recipe may read while assembling.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {};
}

// Stand-in for Minecraft 1.20.1 (stubs/): an effect type.
package net.minecraft.world.effect;

public class MobEffect {
}

// Stand-in for Minecraft 1.20.1 (stubs/): what a food gives when eaten.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturationModifier) {
}

// Stand-in for Minecraft 1.20.1 (stubs/): the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting { BLUE, GREEN, RED, GOLD, YELLOW }

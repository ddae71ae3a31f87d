// Stand-in for Minecraft 1.20.1 (stubs/): the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    BLUE(0x5555FF),
    GREEN(0x55FF55),
    RED(0xFF5555),
    GOLD(0xFFAA00),
    YELLOW(0xFFFF55);

    private final int color;

    ChatFormatting(int color) { this.color = color; }

    public int getColor() { return color; }
}

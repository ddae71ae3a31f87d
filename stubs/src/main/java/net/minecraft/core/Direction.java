// Stand-in for Minecraft 1.20.1 (stubs/): the side of a block a capability is asked from.
package net.minecraft.core;

public enum Direction { DOWN, UP, NORTH, SOUTH, WEST, EAST }

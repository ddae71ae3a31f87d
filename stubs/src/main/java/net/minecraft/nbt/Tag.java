// Stand-in for Minecraft 1.20.1 (stubs/): a node of the NBT tag tree.
package net.minecraft.nbt;

public interface Tag {
    /** The NBT type id: 3 int, 4 long, 5 float, 6 double, 8 string, 9 list, 10 compound. */
    byte getId();

    /** copy */
    Tag m_6426_();
}

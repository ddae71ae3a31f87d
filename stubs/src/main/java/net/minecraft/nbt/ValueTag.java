// Stand-in for Minecraft 1.20.1 (stubs/): the number and string tags, one class for all of them.
package net.minecraft.nbt;

import java.util.Objects;

final class ValueTag implements Tag {
    final byte id;
    final Object value;

    ValueTag(int id, Object value) {
        this.id = (byte) id;
        this.value = value;
    }

    @Override
    public byte getId() { return id; }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueTag t && t.id == id && t.value.equals(value);
    }

    @Override
    public int hashCode() { return Objects.hash(id, value); }

    @Override
    public String toString() { return id == 8 ? '"' + value.toString() + '"' : value.toString(); }
}

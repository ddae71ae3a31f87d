// Stand-in for Minecraft 1.20.1 (stubs/): a compound tag, named children of any tag type.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() { return 10; }

    public Tag get(String key) { return tags.get(key); }

    /** contains(key) */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** contains(key, type); type 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        int id = tag == null ? 0 : tag.getId();
        return id == type || (type == 99 && id >= 1 && id <= 6);
    }

    /** put */
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    /** putByte */
    public void m_128344_(String key, byte v) { tags.put(key, new ValueTag(1, v)); }

    /** putInt */
    public void m_128405_(String key, int v) { tags.put(key, new ValueTag(3, v)); }

    /** putLong */
    public void m_128356_(String key, long v) { tags.put(key, new ValueTag(4, v)); }

    /** putFloat */
    public void m_128350_(String key, float v) { tags.put(key, new ValueTag(5, v)); }

    /** putDouble */
    public void m_128347_(String key, double v) { tags.put(key, new ValueTag(6, v)); }

    /** putString */
    public void m_128359_(String key, String v) { tags.put(key, new ValueTag(8, v)); }

    private Number number(String key) {
        return m_128425_(key, 99) ? (Number) ((ValueTag) tags.get(key)).value : 0;
    }

    /** getByte */
    public byte m_128445_(String key) { return number(key).byteValue(); }

    /** getInt */
    public int m_128451_(String key) { return number(key).intValue(); }

    /** getLong */
    public long m_128454_(String key) { return number(key).longValue(); }

    /** getFloat */
    public float m_128457_(String key) { return number(key).floatValue(); }

    /** getDouble */
    public double m_128459_(String key) { return number(key).doubleValue(); }

    /** getString */
    public String m_128461_(String key) {
        return m_128425_(key, 8) ? (String) ((ValueTag) tags.get(key)).value : "";
    }

    /** getCompound: the stored compound itself, or a new empty one that is not stored. */
    public CompoundTag m_128469_(String key) {
        return m_128425_(key, 10) ? (CompoundTag) tags.get(key) : new CompoundTag();
    }

    /** getList(key, elementType): the stored list itself, or a new empty one that is not stored. */
    public ListTag m_128437_(String key, int elementType) {
        if (m_128425_(key, 9)) {
            ListTag list = (ListTag) tags.get(key);
            if (list.isEmpty() || list.getElementType() == elementType) return list;
        }
        return new ListTag();
    }

    /** remove */
    public void m_128473_(String key) { tags.remove(key); }

    /** isEmpty */
    public boolean m_128456_() { return tags.isEmpty(); }

    /** copy, deep */
    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    @Override
    public String toString() { return tags.toString(); }
}

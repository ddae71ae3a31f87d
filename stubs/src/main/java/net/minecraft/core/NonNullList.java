// Stand-in for Minecraft 1.20.1 (stubs/): a list that holds no nulls, fixed-size or growing.
package net.minecraft.core;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;

    private NonNullList(List<E> list) { this.list = list; }

    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>()); }

    /**
     * withSize's list grows through add here, unlike Minecraft's, whose fixed-size list throws on
     * add.
     */
    public static <E> NonNullList<E> withSize(int size, E fill) {
        return new NonNullList<>(new ArrayList<>(Collections.nCopies(size, Objects.requireNonNull(fill))));
    }

    @Override
    public E get(int index) { return list.get(index); }

    @Override
    public E set(int index, E e) { return list.set(index, Objects.requireNonNull(e)); }

    @Override
    public void add(int index, E e) { list.add(index, Objects.requireNonNull(e)); }

    @Override
    public int size() { return list.size(); }
}

package com.ixvonix.lib;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Typed constructors of the collections the keyboard uses.
 */
public final class CollectionFactory {
    private CollectionFactory() {
    }

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<>();
    }

    public static <E> ArrayDeque<E> newArrayDeque() {
        return new ArrayDeque<>();
    }

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }

    public static <E> CopyOnWriteArrayList<E> newCopyOnWriteArrayList() {
        return new CopyOnWriteArrayList<>();
    }

    public static <E> CopyOnWriteArrayList<E> newCopyOnWriteArrayListFromCollection(Collection<E> collection) {
        return new CopyOnWriteArrayList<>(collection);
    }

    @SafeVarargs
    public static <E> CopyOnWriteArrayList<E> newCopyOnWriteArrayListFromArray(E... array) {
        return new CopyOnWriteArrayList<>(Arrays.asList(array));
    }
}

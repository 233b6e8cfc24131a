/*
 * Answers emptiness questions about collections and maps without ever throwing on null: the
 * isEmpty overloads treat null as empty, and the negated and alias forms delegate to them.
 */
package cn.valririo.www.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe checks on collections: a null collection counts as empty.
 */
public class CollectionUtil {

    public static <T> boolean isEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> boolean isNotEmpty(Collection<T> collection) {
        return !isEmpty(collection);
    }

    public static <K, V> boolean isEmpty(Map<K, V> map) {
        return map == null || map.isEmpty();
    }

    public static <K, V> boolean isNotEmpty(Map<K, V> map) {
        return !isEmpty(map);
    }

    public static <T> boolean isNullOrEmpty(Collection<T> collection) {
        return isEmpty(collection);
    }

    public static <T> boolean hasItems(Collection<T> collection) {
        return !isEmpty(collection);
    }

    /**
     * Only checks for null, so an empty but non-null collection gives true here while hasItems
     * gives false.
     */
    public static <T> boolean isNotNull(Collection<T> collection) {
        return collection != null;
    }
}

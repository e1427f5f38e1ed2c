/*
 * Replaces null collections, strings and objects with empty or default values, so callers can
 * iterate or read without null checks. The plain safe variants return the given instance itself
 * when it is not null, so writes go to the caller's collection. The safeUnmodifiable variants wrap
 * it in a read-only view that still reflects later changes to the original.
 */
package de.rendavia.common;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SafeUtils
{
    public static <T> List<T> safe(List<T> list)
    {
        return list == null ? Collections.<T>emptyList() : list;
    }

    @SuppressWarnings("WeakerAccess") // is public API
    public static <T> Set<T> safe(Set<T> set)
    {
        return set == null ? Collections.<T>emptySet() : set;
    }

    public static <T, U> Map<T, U> safe(Map<T, U> in)
    {
        return in == null ? Collections.<T, U>emptyMap() : in;
    }

    public static <T> List<T> safeUnmodifiable(List<T> list)
    {
        return list == null ? Collections.<T>emptyList() : Collections.unmodifiableList(list);
    }

    private SafeUtils() {}

    @SuppressWarnings("WeakerAccess") // is public API
    public static <T> Set<T> safeUnmodifiable(Set<T> set)
    {
        return set == null ? Collections.<T>emptySet() : Collections.unmodifiableSet(set);
    }

    @SuppressWarnings("WeakerAccess") // is public API
    public static <T, U> Map<T, U> safeUnmodifiable(Map<T, U> in)
    {
        return in == null ? Collections.<T, U>emptyMap() : Collections.unmodifiableMap(in);
    }

    public static CharSequence safe(CharSequence str)
    {
        return str == null ? "" : str;
    }

    /**
     * dflt may itself be null, in which case a null obj returns null.
     */
    public static <T> T safe(T obj, T dflt)
    {
        return obj == null ? dflt : obj;
    }

    public static String safe(String str)
    {
        return str == null ? "" : str;
    }
}

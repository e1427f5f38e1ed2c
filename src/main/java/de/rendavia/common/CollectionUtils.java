/*
 * Builds small lists, sets and maps from literal elements, and offers filter, map and contains
 * helpers that work on any Collection through this package's Predicate and the nested Function
 * interface. The mkMut factories return fresh ArrayList or HashMap instances that callers may
 * change. The mk variants pick a JDK shape by element count and may be immutable or fixed-size.
 * The list-returning helpers allocate a new ArrayList and keep the input's iteration order.
 */
package de.rendavia.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CollectionUtils
{
    private CollectionUtils() {}

    @SafeVarargs // only comparisons with Object. safe
    public static <T> List<T> mkMutList(T... e)
    {
        // Presizing to the argument count avoids regrowth. The elements are copied out of the
        // varargs array, so later writes to that array do not reach the list.
        List<T> list = new ArrayList<>(e.length);
        Collections.addAll(list, e);
        return list;
    }

    // modifications to the returned list may trigger UnsupportedOperationExceptions
    @SafeVarargs // only comparisons with Object. safe
    public static <T> List<T> mkList(T... e)
    {
        // Zero or one argument gives a shared immutable instance. Two or more go through
        // Arrays.asList, which is backed by the varargs array, allows set, and throws on add or
        // remove.
        switch(e.length)
        {
            case 0:
                return Collections.emptyList();
            case 1:
                return Collections.singletonList(e[0]);
            default:
                return Arrays.asList(e);
        }
    }


    // modifications to the returned list triggers UnsupportedOperationExceptions
    public static <T> List<T> mkList(T e)
    {
        return Collections.singletonList(e);
    }

    // modifications to the returned list triggers UnsupportedOperationExceptions
    public static <T> List<T> mkList()
    {
        return Collections.emptyList();
    }


    // modifications to the returned set triggers UnsupportedOperationExceptions
    @SafeVarargs // only comparisons with Object. safe
    public static <T> Set<T> mkSet(T... e)
    {
        switch(e.length)
        {
            case 0:
                return Collections.emptySet();
            case 1:
                return Collections.singleton(e[0]);
            default:
                // Duplicates collapse here, so mkSet("a", "a") yields a one-element set. Wrapping
                // in unmodifiableSet makes every branch reject changes.
                Set<T> set = new HashSet<>();
                Collections.addAll(set, e);
                return Collections.unmodifiableSet(set);
        }
    }


    // modifications to the returned set triggers UnsupportedOperationExceptions
    @SuppressWarnings("WeakerAccess") // is public API
    public static <T> Set<T> mkSet(T e)
    {
        return Collections.singleton(e);
    }

    // modifications to the returned set triggers UnsupportedOperationExceptions
    public static <T> Set<T> mkSet()
    {
        return Collections.emptySet();
    }


    @SafeVarargs
    public static <T, U> Map<T, U> mkMutMap(T one, U two, Object... more)
    {
        // Copies whatever mkMap builds into a new HashMap, so even the single-pair case becomes
        // mutable.
        return new HashMap<>(mkMap(one, two, more));
    }


    // modifications to the returned map may trigger UnsupportedOperationExceptions
    @SuppressWarnings("unchecked")
    @SafeVarargs
    public static <T, U> Map<T, U> mkMap(T one, U two, Object... more)
    {
        // more holds alternating keys and values: mkMap("a", 1, "b", 2) puts a→1, then b→2. A
        // repeated key keeps its last value. An odd length makes more[i+1] run past the end and
        // throw ArrayIndexOutOfBoundsException. The casts are unchecked, so a wrongly typed entry
        // only shows up when it is read.
        switch(more.length)
        {
            case 0:
                return Collections.singletonMap(one, two);
            default:
                Map<T, U> map = new HashMap<>();
                map.put(one, two);
                for(int i = 0; i < more.length; i += 2)
                    map.put((T)more[i], (U)more[i+1]);
                return map;
        }
    }

    public static <T, U> Map<T, U> mkMutMap()
    {
        return new HashMap<>();
    }

    // modifications to the returned map triggers UnsupportedOperationExceptions
    @SuppressWarnings("WeakerAccess") // is public API
    public static <T, U> Map<T, U> mkMap(T one, U two)
    {
        return Collections.singletonMap(one, two);
    }

    // modifications to the returned map triggers UnsupportedOperationExceptions
    public static <T, U> Map<T, U> mkMap()
    {
        return Collections.emptyMap();
    }


    public static <E> List<E> filter(Collection<E> collection, Predicate<? super E> predicate)
    {
        Objects.requireNonNull(collection);
        Objects.requireNonNull(predicate);
        List<E> result = new ArrayList<>();
        for (E element : collection)
            if (predicate.test(element))
                result.add(element);

        return result;
    }

    public static <T, R> List<R> map(Collection<T> collection, Function<T, R> mapping)
    {
        Objects.requireNonNull(collection);
        Objects.requireNonNull(mapping);
        List<R> result = new ArrayList<>();
        for (T element : collection)
            result.add(mapping.apply(element));

        return result;
    }

    /**
     * Works like map but drops elements that the mapping turns into null, so the result may be
     * shorter than the input.
     */
    public static <T, R> List<R> mapNotNull(Collection<T> collection, Function<T, R> mapping)
    {
        Objects.requireNonNull(collection);
        Objects.requireNonNull(mapping);
        List<R> result = new ArrayList<>();
        for (T element : collection)
        {
            R mappedElement = mapping.apply(element);
            if (mappedElement != null)
                result.add(mappedElement);
        }

        return result;
    }

    /**
     * Stops at the first match; an empty collection gives false. Neither argument is checked for
     * null up front here.
     */
    @SuppressWarnings("WeakerAccess") // is public API
    public static <E> boolean contains(Collection<E> collection, Predicate<? super E> predicate)
    {
        for (E element : collection)
            if (predicate.test(element))
                return true;

        return false;
    }

    /**
     * Single-method mapping used by map and mapNotNull, shaped like java.util.function.Function.
     */
    public interface Function<T, R>
    {
        R apply(T t);
    }
}

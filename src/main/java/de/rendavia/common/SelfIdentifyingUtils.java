/*
 * Indexes objects by their own identifiers into a map, either a new HashMap or one the caller
 * supplies.
 */
package de.rendavia.common;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SelfIdentifyingUtils
{
    private SelfIdentifyingUtils() {}

    public static <I, E extends SelfIdentifying<I>> HashMap<I, E> intoHashMap(Collection<E> from)
    {
        return intoMap(from, new HashMap<I, E>());
    }

    public static <I, E extends SelfIdentifying<I>, T extends Map<? super I, ? super E>> T intoMap(Collection<E> from, T to)
    {
        // A later object with the same identifier replaces an earlier one, so the map can hold
        // fewer entries than the collection.
        for(E obj : from)
            to.put(obj.getIdentifier(), obj);
        return to;
    }
}

/*
 * Writes and reads collections, maps and single Parcelable objects to and from an Android Parcel
 * in a length-prefixed layout. A collection or map is written as its element count (-1 for null),
 * followed by each element, or each key then value, via writeParcelable. The read methods read the
 * count back and return null for -1, so writes and reads must use matching methods in the same
 * order. copy clones a Parcelable by writing it to a scratch parcel and reading it back.
 */
package de.rendavia.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;

public class ParcelUtils
{
    private ParcelUtils() {}

    public static <T extends Parcelable> T copy(Parcel tmpParcel, T src, ClassLoader classLoader)
    {
        if(src == null)
            return null;

        // Rewinding before the write overwrites earlier content of the scratch parcel, and
        // rewinding again makes the read start at the object just written. The class loader
        // decides which class and Creator are found.
        tmpParcel.setDataPosition(0);
        tmpParcel.writeParcelable(src, 0);

        tmpParcel.setDataPosition(0);
        return tmpParcel.readParcelable(classLoader);
    }

    public static void writeCollection(Parcel dest, Collection<? extends Parcelable> collection, int flags)
    {
        // -1 marks null, so the reader can tell it apart from an empty collection, which writes 0.
        if(collection == null)
            dest.writeInt(-1);
        else
        {
            dest.writeInt(collection.size());
            for (Parcelable obj : collection)
                dest.writeParcelable(obj, flags);
        }
    }

    /**
     * The caller supplies the target collection, which is filled in place and returned. When the
     * count is -1, null is returned and the collection is left untouched.
     */
    public static <T extends Parcelable, C extends Collection<? super T>> C readCollection(Parcel src, C collection, ClassLoader classLoader)
    {
        int size = src.readInt();
        return size < 0 ? null : readParcelables(src, collection, size, classLoader);
    }

    public static <T extends Parcelable> ArrayList<T> readArrayList(Parcel src, ClassLoader classLoader)
    {
        int size = src.readInt();
        return size < 0 ? null : readParcelables(src, new ArrayList<T>(size), size, classLoader);
    }

    public static <T extends Parcelable> HashSet<T> readHashSet(Parcel src, ClassLoader classLoader)
    {
        int size = src.readInt();
        // A set drops duplicate elements, so it may end up smaller than the written count.
        return size < 0 ? null : readParcelables(src, new HashSet<T>(size), size, classLoader);
    }

    public static <T extends Parcelable> LinkedHashSet<T> readLinkedHashSet(Parcel src, ClassLoader classLoader)
    {
        int size = src.readInt();
        return size < 0 ? null : readParcelables(src, new LinkedHashSet<T>(size), size, classLoader);
    }


    public static <T extends Parcelable, C extends Collection<? super T>> C readParcelables(Parcel src, C result, int size, ClassLoader classLoader)
    {
        // Reads exactly size elements, counting down. T is inferred and not checked, so an element
        // of a mismatched class only shows up when it is used.
        for(; size > 0; size--)
            result.add(src.<T>readParcelable(classLoader));
        return result;
    }

    public static void writeParcelableMap(Parcel dest, Map<? extends Parcelable, ? extends Parcelable> map, int flags)
    {
        if(map == null)
            dest.writeInt(-1);
        else
        {
            dest.writeInt(map.size());
            // Each entry is written as key then value, which is the order readParcelableMap reads
            // them back in.
            for(Map.Entry<? extends Parcelable, ? extends Parcelable> pair : map.entrySet())
            {
                dest.writeParcelable(pair.getKey(), flags);
                dest.writeParcelable(pair.getValue(), flags);
            }
        }
    }

    public static <T extends Parcelable, U extends Parcelable> Map<T, U> readParcelableMap(Parcel src, ClassLoader classLoader)
    {
        return readParcelableMap(src, classLoader, null);
    }

    /**
     * When result is null, a new HashMap sized to the count is created; otherwise entries go into
     * the given map, which is returned. A count of -1 returns null even if a map was passed. A
     * duplicate key keeps the last value read.
     */
    public static <T extends Parcelable, U extends Parcelable> Map<T, U> readParcelableMap(Parcel src, ClassLoader classLoader /* may be null */, Map<T, U> result)
    {
        int size = src.readInt();
        if (size < 0)
            return null;
        if (result == null)
            result = new HashMap<>(size);

        for(; size > 0; size--)
        {
            T key = src.readParcelable(classLoader);
            U value = src.readParcelable(classLoader);
            result.put(key, value);
        }

        return result;
    }

    public static <T extends Parcelable> T[] readTypedArray(Parcel src, Parcelable.Creator<T> creator, ClassLoader classLoader)
    {
        // readParcelableArray yields a Parcelable[]. Copying it into an array from
        // creator.newArray gives the caller an array of the concrete type, which a direct cast to
        // T[] would not.
        Parcelable[] parcelables = src.readParcelableArray(classLoader);
        if (parcelables == null)
            return null;

        int length = parcelables.length;

        T[] typedParcelable = creator.newArray(length);

        System.arraycopy(parcelables, 0, typedParcelable, 0, length);
        return typedParcelable;
    }

    /**
     * Writes a 1 or 0 presence flag, then the object's fields directly without its class name, so
     * the reader must supply the matching Creator.
     */
    public static void writeTypedObject(Parcel dest, Parcelable obj, int flags)
    {
        if (obj != null)
        {
            dest.writeInt(1);
            obj.writeToParcel(dest, flags);
        }
        else
            dest.writeInt(0);
    }

    public static <T> T readTypedObject(Parcel src, Parcelable.Creator<T> creator)
    {
        // Any nonzero flag means an object follows; 0 yields null.
        if (src.readInt() != 0)
            return creator.createFromParcel(src);
        return null;
    }
}

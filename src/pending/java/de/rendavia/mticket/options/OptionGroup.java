/*
 * Holds a named list of option items and filters them by authentication type for display. The name
 * is either a raw value that resolveName later turns into display text, or text passed straight to
 * the constructor, and getName prefers the resolved text. getItems is the single access path used
 * by the counting, lookup, visibility and toString methods. Until a list is set through setItems,
 * it drops null entries from the stored list in place. isVisible and putVisibleItems both ask each
 * item whether it shows for a given auth type.
 */
package de.rendavia.mticket.options;

import android.content.res.Resources;

import de.rendavia.android.libesp.MobileShopAuthType;
import de.rendavia.mticket.helper.ResourceNameResolver;
import de.rendavia.mticket.options.items.BaseOptionItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OptionGroup
{
    private String name;
    private List<BaseOptionItem> items;

    /**
     * Transient, like mtResolvedName, so serialization that honours the modifier leaves it out. It
     * becomes true once setItems has supplied a list, and getItems then returns that list
     * untouched.
     */
    private transient boolean mtFiltered = false;

    private transient CharSequence mtResolvedName;

    public OptionGroup(CharSequence resolvedName)
    {
        mtResolvedName = resolvedName;
        items = new ArrayList<BaseOptionItem>();
    }

    public OptionGroup()
    {
        this(null);
    }

    public void resolveName(Resources resources)
    {
        // Overwrites any name that was given to the constructor.
        mtResolvedName = ResourceNameResolver.resolve(resources, name);
    }

    public CharSequence getName()
    {
        if (mtResolvedName != null)
        {
            return mtResolvedName;
        }

        return name;
    }

    public List<BaseOptionItem> getItems()
    {
        List<BaseOptionItem> returnList;
        returnList = items;

        // unfiltered lists get their null entries removed
        if (mtFiltered == false)
        {
            // A null list becomes an empty one stored back into items, so later calls and addItem
            // work on that same list.
            if (returnList == null)
            {
                returnList = new ArrayList<BaseOptionItem>();
                items = returnList;
            }
            else
            {
                Iterator<BaseOptionItem> iter = returnList.iterator();

                while (iter.hasNext())
                {
                    if (iter.next() == null)
                    {
                        iter.remove();
                    }
                }
            }
        }

        return returnList;
    }

    public BaseOptionItem getItem(int position)
    {
        List<? extends BaseOptionItem> item = getItems();
        // A position at or past the end gives null rather than an exception.
        if (item.size() > position)
        {
            return item.get(position);
        }

        return null;
    }

    public int getItemCount()
    {
        return getItems().size();
    }

    public void setItems(List<BaseOptionItem> options)
    {
        items = options;

        mtFiltered = true;
    }

    public void addItem(BaseOptionItem item)
    {
        items.add(item);
    }

    public void addItems(BaseOptionItem... item)
    {
        for (BaseOptionItem baseOptionItem : item)
        {
            addItem(baseOptionItem);
        }
    }

    public boolean isVisible(MobileShopAuthType type)
    {
        // An empty group, or one whose items all report hidden, is invisible.
        for (BaseOptionItem item : getItems())
        {
            if (item.isVisible(type))
            {
                return true;
            }
        }

        return false;
    }

    public void putVisibleItems(List<? super BaseOptionItem> visibleItems, MobileShopAuthType type)
    {
        for (BaseOptionItem option : getItems())
        {
            if (option.isVisible(type))
            {
                // Appends in list order; the wildcard lets a List<Object>, such as the adapter's
                // flat list, take the items.
                visibleItems.add(option);
            }
        }
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "{name=" + name + " items=" + getItems() + "}";
    }
}

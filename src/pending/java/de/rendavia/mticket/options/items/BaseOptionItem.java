/*
 * Base for one entry on an options screen. It stores the context, display name, description and an
 * icon name, and leaves the reaction to a tap to subclasses. The adapter calls update before
 * drawing, reads getCheckboxState to decide on a checkbox, and uses isVisible per auth type to
 * decide whether the item is listed at all. The defaults are no refresh, no checkbox and always
 * visible.
 */
package de.rendavia.mticket.options.items;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.rendavia.android.libesp.MobileShopAuthType;
import de.rendavia.mticket.helper.IconLoader;
import de.rendavia.mticket.options.BaseOptionFragment;

public abstract class BaseOptionItem
{
    /**
     * Checkbox states; CHECK_NONE makes the adapter hide the checkbox.
     */
    public static final int CHECK_NONE = 0;
    public static final int CHECK_UNCHECKED = 1;
    public static final int CHECK_CHECKED = 2;

    protected CharSequence name;
    protected CharSequence description;

    protected String icon;

    private Context mContext;

    public BaseOptionItem(Context context)
    {
        mContext = context;
    }

    public BaseOptionItem(Context context, CharSequence name, CharSequence description)
    {
        mContext = context;
        this.name = name;
        this.description = description;
    }

    public Context getContext()
    {
        return mContext;
    }

    public void setName(CharSequence name)
    {
        this.name = name;
    }

    public CharSequence getName()
    {
        return name;
    }

    public void setDescription(CharSequence description)
    {
        this.description = description;
    }

    public CharSequence getDescription()
    {
        return description;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public boolean hasIcon()
    {
        // A null or empty name means no icon, so the adapter hides the icon view.
        return icon != null && (icon.length() > 0);
    }

    public String getIcon()
    {
        return icon;
    }

    public Drawable getIconDrawable()
    {
        // Loads the icon by its stored name through IconLoader on every call.
        return IconLoader.loadDrawable(mContext, icon);
    }

    @Override
    public String toString()
    {
        return "BaseOptionItem{" +
                ", name=" + name +
                ", description=" + description +
                ", icon='" + icon + '\'' +
                '}';
    }

    public abstract void onAction(BaseOptionFragment owner);

    public void update()
    {

    }

    public int getCheckboxState()
    {
        return CHECK_NONE;
    }

    public boolean isVisible(MobileShopAuthType type)
    {
        return true;
    }
}

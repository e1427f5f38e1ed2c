/*
 * Flattens option groups into one list of section headers and items for a list view, leaving out
 * what the current authentication type should not show. refreshList reads the auth type from
 * AuthPreferences and rebuilds only when it differs from the last build. It clears the shared item
 * list and appends, for each visible group, a header followed by that group's visible items. The
 * same list backs the ArrayAdapter, so getItem, getView and isEnabled read what refreshList wrote.
 * Items map to view type 0 and headers to type 1, each with its own layout, and only items are
 * clickable.
 */
package de.rendavia.mticket.options;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import de.rendavia.android.libesp.MobileShopAuthType;
import de.rendavia.mticket.common.AuthPreferences;
import de.rendavia.mticket.helper.TextChecker;
import de.rendavia.mticket.options.items.BaseOptionItem;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

public class OptionGroupAdapter extends ArrayAdapter<Object>
{
    private final List<OptionGroup> mGroups;

    /**
     * The same list instance is handed to the ArrayAdapter superclass, so edits here change what
     * the adapter shows.
     */
    private final List<Object> mItems;
    private final List<Object> mLoggedInGroups = new ArrayList<Object>();
    private final List<Object> mLoggedOutGroups = new ArrayList<Object>();

    private MobileShopAuthType mLastAuthType = null;
    private boolean mListBuilt = false;

    public OptionGroupAdapter(Context context, List<OptionGroup> groups, List<Object> items)
    {
        super(context, 0, items);

        mGroups = groups;
        mItems = items;

        refreshList();
    }

    public void refreshList()
    {
        final MobileShopAuthType authType = AuthPreferences.getAuthType(getContext());

        // Skips rebuilding when the auth type is unchanged; the first call always builds because
        // mListBuilt starts false.
        if (mListBuilt && authType == mLastAuthType)
        {
            return;
        }

        mListBuilt = true;
        mLastAuthType = authType;
        mItems.clear();

        for (OptionGroup optionGroup : mGroups)
        {
            if (optionGroup.isVisible(authType))
            {
                // The header is a new group holding only the display name and an empty item list;
                // the real items follow it as separate entries. Example: group A with item x shown
                // and y hidden, and group B with all items hidden, give [header A, x].
                OptionGroup clone = new OptionGroup(optionGroup.getName());

                mItems.add(clone);

                optionGroup.putVisibleItems(mItems, authType);
            }
        }

        // Needed so the list view redraws after the backing list was changed directly.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        Object item = getItem(position);

        if (item instanceof BaseOptionItem)
        {
            return 0;
        }

        // Anything that is not an item is treated as a group header.
        return 1;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must match the number of distinct values getItemViewType returns, so recycled views
        // arrive with the layout their type expects.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Object item = getItem(position);

        if (item instanceof BaseOptionItem)
        {
            if (convertView == null)
            {
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                convertView = layoutInflater.inflate(R.layout.info_group_row, parent, false);
            }

            BaseOptionItem optionItem = (BaseOptionItem) item;
            // Lets the item refresh its state before its name, description, icon and checkbox
            // state are read.
            optionItem.update();

            TextView name = (TextView) convertView.findViewById(R.id.info_group_child_name);
            name.setText(optionItem.getName());

            TextView description = (TextView) convertView.findViewById(R.id.info_group_child_hint);
            CharSequence descriptionCharSequence = optionItem.getDescription();
            // An empty description hides the hint view, so a recycled row does not keep stale
            // text.
            if (TextChecker.isNotEmpty(descriptionCharSequence))
            {
                description.setText(descriptionCharSequence);
                description.setVisibility(View.VISIBLE);
            }
            else
            {
                description.setVisibility(View.GONE);
            }

            final ImageView iconView = (ImageView) convertView.findViewById(R.id.info_group_icon);
            if (optionItem.hasIcon())
            {
                iconView.setVisibility(View.VISIBLE);
                iconView.setAdjustViewBounds(true);
                iconView.setImageDrawable(optionItem.getIconDrawable());
            }
            else
            {
                iconView.setVisibility(View.GONE);
            }

            final CompoundButton checkBox = (CompoundButton) convertView.findViewById(R.id.info_checkbox);

            final int checkState = optionItem.getCheckboxState();
            // CHECK_NONE hides the box; otherwise it is shown, ticked only for CHECK_CHECKED.
            checkBox.setVisibility(checkState != BaseOptionItem.CHECK_NONE ? View.VISIBLE : View.GONE);
            checkBox.setChecked(checkState == BaseOptionItem.CHECK_CHECKED);
        }
        else
        {
            OptionGroup optionGroup = (OptionGroup) item;

            if (convertView == null)
            {
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                convertView = layoutInflater.inflate(R.layout.fragment_productlist_category, parent, false);
            }

            TextView text = (TextView) convertView.findViewById(R.id.tickeos_product_list_category);
            text.setText(optionGroup.getName());
        }

        return convertView;
    }

    @Override
    public boolean isEnabled(int position)
    {
        Object item = getItem(position);
        // Group headers cannot be clicked.
        return item instanceof BaseOptionItem;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        // Tells the list view that some rows are disabled, so it consults isEnabled for each row.
        return false;
    }
}

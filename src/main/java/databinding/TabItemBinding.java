/*
 * Binds the icon and title TextViews of tab_item. inflate inflates the layout against the optional
 * parent, attaches it only when asked, and passes the root to bind. bind looks up both ids and
 * throws NullPointerException if either is missing. Only then is the binding built, so both fields
 * are set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import de.elnovel.mvgfahrinfo.muenchen.R;

/**
 * View binding of res/layout/tab_item.xml, written as the view-binding generator writes it (the
 * build runs no generator).
 */
public final class TabItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView icon;
    @NonNull
    public final TextView title;

    private TabItemBinding(@NonNull LinearLayout rootView, @NonNull TextView icon,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.icon = icon;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false keeps the inflated root as the return value while the parent still provides
        // layout params.
        View root = inflater.inflate(R.layout.tab_item, parent, false);
        // A true flag with a null parent throws at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabItemBinding bind(@NonNull View rootView) {
        TextView icon = ViewBindings.findChildViewById(rootView, R.id.icon);
        TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
        if (icon == null || title == null) {
            throw new NullPointerException("Missing required view in tab_item");
        }
        // A root that is not a LinearLayout throws ClassCastException here.
        return new TabItemBinding((LinearLayout) rootView, icon, title);
    }
}

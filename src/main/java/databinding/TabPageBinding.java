/*
 * Binds the RecyclerView and the MoreWebView of tab_page. inflate inflates the layout against the
 * optional parent, adds it only when asked, and hands the root to bind. bind resolves both ids and
 * throws NullPointerException naming the layout if either is absent, so a built binding always
 * holds both views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import de.elnovel.mvgfahrinfo.muenchen.R;
import de.elnovel.mvgfahrinfo.muenchen.more.MoreWebView;

/**
 * View binding of res/layout/tab_page.xml, written as the view-binding generator writes it (the
 * build runs no generator).
 */
public final class TabPageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final MoreWebView tabContentView;

    private TabPageBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView,
            @NonNull MoreWebView tabContentView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.tabContentView = tabContentView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach false returns the inflated root itself, not the parent, while the parent's layout
        // params still apply.
        View root = inflater.inflate(R.layout.tab_page, parent, false);
        // Requires a non-null parent whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPageBinding bind(@NonNull View rootView) {
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
        // The generic lookup is cast to MoreWebView on assignment. A view of another class under
        // this id throws ClassCastException here, before the null check.
        MoreWebView tabContentView = ViewBindings.findChildViewById(rootView, R.id.tabContentView);
        if (recyclerView == null || tabContentView == null) {
            throw new NullPointerException("Missing required view in tab_page");
        }
        // The root must be a LinearLayout, or the cast throws.
        return new TabPageBinding((LinearLayout) rootView, recyclerView, tabContentView);
    }
}

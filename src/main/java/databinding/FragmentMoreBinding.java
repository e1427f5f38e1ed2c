/*
 * Binds the tab strip, pager, spinner and footer of fragment_more to typed fields. inflate builds
 * the view tree, adds it to the parent only when asked, and passes the root to bind. bind resolves
 * all four ids and throws NullPointerException naming the layout if any of them is missing. The
 * constructor is private and reached only after that check, so every field of a built binding is
 * set.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import de.elnovel.mvgfahrinfo.muenchen.R;

/**
 * View binding of res/layout/fragment_more.xml, written as the view-binding generator writes it
 * (the build runs no generator).
 */
public final class FragmentMoreBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final View spinner;
    @NonNull
    public final View footer;

    private FragmentMoreBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout,
            @NonNull ViewPager viewPager, @NonNull View spinner, @NonNull View footer) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.spinner = spinner;
        this.footer = footer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding the root afterwards lets the parent supply layout
        // params. bind still gets the inflated root, where inflating with attach true would return
        // the parent.
        View root = inflater.inflate(R.layout.fragment_more, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMoreBinding bind(@NonNull View rootView) {
        TabLayout tabLayout = ViewBindings.findChildViewById(rootView, R.id.tabLayout);
        ViewPager viewPager = ViewBindings.findChildViewById(rootView, R.id.viewPager);
        View spinner = ViewBindings.findChildViewById(rootView, R.id.spinner);
        View footer = ViewBindings.findChildViewById(rootView, R.id.footer);
        if (tabLayout == null || viewPager == null || spinner == null || footer == null) {
            throw new NullPointerException("Missing required view in fragment_more");
        }
        // The cast requires a LinearLayout root; any other type throws ClassCastException.
        return new FragmentMoreBinding((LinearLayout) rootView, tabLayout, viewPager, spinner, footer);
    }
}

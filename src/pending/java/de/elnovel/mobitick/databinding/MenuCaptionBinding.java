/*
 * Binds the menu_caption layout, whose root is itself a TextView, so no child lookup is needed.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.elnovel.mobitick.R;

public final class MenuCaptionBinding {

    private final TextView rootView;

    public final TextView title;

    public static MenuCaptionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    /**
     * With attachToParent true, parent must be non-null because it receives addView.
     */
    public static MenuCaptionBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View viewRoot = inflater.inflate(R.layout.menu_caption, parent, false);
        if (attachToParent) {
            parent.addView(viewRoot);
        }
        return bind(viewRoot);
    }

    public TextView getRootView() {
        return rootView;
    }

    /**
     * rootView and title are the same TextView object, passed twice by bind.
     */
    private MenuCaptionBinding(TextView rootView, TextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    public static MenuCaptionBinding bind(View rootView) {
        // A null root is rejected up front with the message "rootView"; a root that is not a
        // TextView would instead fail the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        TextView title = (TextView) rootView;
        return new MenuCaptionBinding(title, title);
    }
}

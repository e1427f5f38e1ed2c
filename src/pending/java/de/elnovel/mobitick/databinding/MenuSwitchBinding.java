/*
 * Inflates or wraps the menu_switch layout and holds its root ConstraintLayout, an IconView, a
 * SwitchCompat and a TextView. bind checks infoicon, onoff and title in that order and throws on
 * the first null, so a returned binding has all three children set.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.IconView;

import i4.a_2;

public final class MenuSwitchBinding {

    private final ConstraintLayout rootView;

    public final IconView infoicon;

    public final SwitchCompat onoff;

    public final TextView title;

    public static MenuSwitchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public View getRoot() {
        return getRootView();
    }

    public static MenuSwitchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout root, not parent, comes back; attachToParent then
        // triggers addView and requires a non-null parent.
        View viewRoot = inflater.inflate(R.layout.menu_switch, parent, false);
        if (attachToParent) {
            parent.addView(viewRoot);
        }
        return bind(viewRoot);
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    private MenuSwitchBinding(ConstraintLayout rootView, IconView infoicon, SwitchCompat onoff,
            TextView title) {
        this.rootView = rootView;
        this.infoicon = infoicon;
        this.onoff = onoff;
        this.title = title;
    }

    public static MenuSwitchBinding bind(View rootView) {
        // id is reassigned before each check so it names the missing view when the chain falls
        // through.
        int id = R.id.infoicon;
        IconView infoicon = (IconView) a_2.a(rootView, id);
        if (infoicon != null) {
            id = R.id.onoff;
            SwitchCompat onoff = (SwitchCompat) a_2.a(rootView, id);
            if (onoff != null) {
                id = R.id.title;
                TextView title = (TextView) a_2.a(rootView, id);
                if (title != null) {
                    return new MenuSwitchBinding((ConstraintLayout) rootView, infoicon, onoff, title);
                }
            }
        }
        // For instance, infoicon present and onoff null gives a message naming R.id.onoff's
        // resource, and title is never checked.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

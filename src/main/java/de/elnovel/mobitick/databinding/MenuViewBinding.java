/*
 * Binds the menu_view layout to a typed holder. inflate builds the view tree and hands its root to
 * bind, which finds the one RecyclerView child by id and stores it with the root in final fields.
 * If the child is missing, bind throws a NullPointerException that names the resource id, so the
 * layout and this class must keep the same ids.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

public final class MenuViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView menuView;

    private MenuViewBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView menuView) {
        this.rootView = rootView;
        this.menuView = menuView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MenuViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MenuViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so it can supply layout params; attaching is left to the next
        // step. When attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.menu_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MenuViewBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            id = R.id.menu_view;
            // findChildViewById searches only the root's children, not the root itself, and
            // returns null when no child has the id. The RecyclerView must therefore sit below the
            // root.
            RecyclerView menuView = ViewBindings.findChildViewById(rootView, id);
            if (menuView == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a root of any other type throws
            // ClassCastException.
            return new MenuViewBinding((ConstraintLayout) rootView, menuView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

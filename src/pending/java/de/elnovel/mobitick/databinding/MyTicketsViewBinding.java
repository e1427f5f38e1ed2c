/*
 * Binds the my_tickets_view layout: a loading ProgressBar, a refresh icon, header and history
 * texts, and a RecyclerView list inside a ConstraintLayout root. inflate creates the tree, and
 * bind finds the five children by id in a fixed order: loading_progress, refresh_icon,
 * tickets_view_header, tickets_view_history, tickets_view_list. Each view found is kept in a
 * public final field. The first id that is not found stops binding with a NullPointerException
 * carrying its resource name.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import i4.ViewBindings;

public final class MyTicketsViewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar loadingProgress;

    @NonNull
    public final AppCompatImageView refreshIcon;

    @NonNull
    public final TextView ticketsViewHeader;

    @NonNull
    public final TextView ticketsViewHistory;

    @NonNull
    public final RecyclerView ticketsViewList;

    /**
     * Private, so instances come only from bind, which checks every child for null before calling
     * it.
     */
    private MyTicketsViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ProgressBar loadingProgress, @NonNull AppCompatImageView refreshIcon,
            @NonNull TextView ticketsViewHeader, @NonNull TextView ticketsViewHistory,
            @NonNull RecyclerView ticketsViewList) {
        this.rootView = rootView;
        this.loadingProgress = loadingProgress;
        this.refreshIcon = refreshIcon;
        this.ticketsViewHeader = ticketsViewHeader;
        this.ticketsViewHistory = ticketsViewHistory;
        this.ticketsViewList = ticketsViewList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MyTicketsViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MyTicketsViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout params. When attachToParent is true it must be non-null,
        // since addView is called on it.
        View root = inflater.inflate(R.layout.my_tickets_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MyTicketsViewBinding bind(@NonNull View rootView) {
        // The first missing child view breaks out with its id for the error message.
        int id;
        missingId: {
            // Lookups follow the order of the fields, and id is reset before each search, so a
            // break leaves it at the failing child. A layout missing both refresh_icon and
            // tickets_view_list therefore reports only refresh_icon.
            id = R.id.loading_progress;
            ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
            if (loadingProgress == null) {
                break missingId;
            }

            id = R.id.refresh_icon;
            AppCompatImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
            if (refreshIcon == null) {
                break missingId;
            }

            id = R.id.tickets_view_header;
            TextView ticketsViewHeader = ViewBindings.findChildViewById(rootView, id);
            if (ticketsViewHeader == null) {
                break missingId;
            }

            id = R.id.tickets_view_history;
            TextView ticketsViewHistory = ViewBindings.findChildViewById(rootView, id);
            if (ticketsViewHistory == null) {
                break missingId;
            }

            id = R.id.tickets_view_list;
            RecyclerView ticketsViewList = ViewBindings.findChildViewById(rootView, id);
            if (ticketsViewList == null) {
                break missingId;
            }

            // Reached only when all five lookups returned non-null. The root cast fails with
            // ClassCastException if the layout root is not a ConstraintLayout.
            return new MyTicketsViewBinding((ConstraintLayout) rootView, loadingProgress,
                    refreshIcon, ticketsViewHeader, ticketsViewHistory, ticketsViewList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed access to a ticket suggestion shelf: a title TextView and a LinearLayout for its
 * products, under a LinearLayout root. inflate builds the layout and delegates to bind, which
 * returns a binding only when both children are found.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elnovel.mobitick.R;

public final class TicketSuggestionShelfBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout shelfProducts;

  @NonNull
  public final TextView shelfTitle;

  private TicketSuggestionShelfBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout shelfProducts, @NonNull TextView shelfTitle) {
    this.rootView = rootView;
    this.shelfProducts = shelfProducts;
    this.shelfTitle = shelfTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketSuggestionShelfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TicketSuggestionShelfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so the inflater returns the shelf
    // root; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.ticket_suggestion_shelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketSuggestionShelfBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Two lookups run, shelf_products then shelf_title. If shelf_products is absent, the break
    // fires at once with id at shelf_products, and shelf_title is never checked.
    missingId: {
      id = R.id.shelf_products;
      LinearLayout shelfProducts = ViewBindings.findChildViewById(rootView, id);
      if (shelfProducts == null) {
        break missingId;
      }

      id = R.id.shelf_title;
      TextView shelfTitle = ViewBindings.findChildViewById(rootView, id);
      if (shelfTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so bind on any other view type throws
      // ClassCastException.
      return new TicketSuggestionShelfBinding((LinearLayout) rootView, shelfProducts, shelfTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

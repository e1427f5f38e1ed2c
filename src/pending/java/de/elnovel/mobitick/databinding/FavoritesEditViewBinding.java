/*
 * Wraps an inflated favourites editing layout with a ConstraintLayout root and exposes an
 * empty-state text, a RecyclerView list and a title. inflate builds the tree and calls bind. bind
 * checks all three children in order and fails on the first absent one.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.elnovel.mobitick.R;

import i4.a_2;

/**
 * A view binding for the favorites_edit_view layout.
 * 
 */
public final  class FavoritesEditViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Required by bind like the list. Nothing shown here switches between this text and
   * favoritesList.
   */
  public final 
 TextView favoritesEmpty;

  public final RecyclerView favoritesList;

  public final 
 TextView title;

  private FavoritesEditViewBinding(ConstraintLayout rootView,
      TextView favoritesEmpty, RecyclerView favoritesList,
      TextView title) {
    this.rootView = rootView;
    this.favoritesEmpty = favoritesEmpty;
    this.favoritesList = favoritesList;
    this.title = title;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public static FavoritesEditViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The root is inflated unattached, using parent only for layout parameters, and is added to
   * parent only when attachToParent is true; in that case parent must not be null.
   */
  public static FavoritesEditViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.favorites_edit_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is favorites_empty, favorites_list, title; when several children are absent, this
   * order decides which one the error names.
   */
  public static FavoritesEditViewBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.favorites_empty;
      TextView favoritesEmpty = a_2.a(rootView, id);
      if (favoritesEmpty == null) {
        break missingId;
      }

      id = R.id.favorites_list;
      RecyclerView favoritesList = a_2.a(rootView, id);
      if (favoritesList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = a_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a root that is not a
      // ConstraintLayout surfaces as ClassCastException and not as a missing id.
      return new FavoritesEditViewBinding((ConstraintLayout) rootView, favoritesEmpty, favoritesList,
          title);
    }
    // The name comes from the resources of the root being bound, using the id of the lookup that
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

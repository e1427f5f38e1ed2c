/*
 * Wraps an inflated favourites list layout with a ConstraintLayout root and exposes an action
 * icon, a RecyclerView, a title and a titlebar. inflate produces the view tree and calls bind.
 * bind requires all four children and checks them in a fixed order before constructing the
 * binding. Unlike the root, titlebar is found by its own id.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import de.elnovel.mobitick.R;

import i4.a_2;

/**
 * A view binding for the favorite_list_view layout.
 * 
 */
public final  class FavoriteListViewBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageView action;

  public final RecyclerView favoritesListView;

  public final 
 TextView title;

  /**
   * Found by its own id in bind rather than taken from the root, so it is not the object that
   * getRootLayout returns.
   */
  public final ConstraintLayout titlebar;

  private FavoriteListViewBinding(ConstraintLayout rootView,
      AppCompatImageView action, RecyclerView favoritesListView,
      TextView title, ConstraintLayout titlebar) {
    this.rootView = rootView;
    this.action = action;
    this.favoritesListView = favoritesListView;
    this.title = title;
    this.titlebar = titlebar;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public static FavoriteListViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The flag is not forwarded to the inflater; attaching is done by addView afterwards, so true
   * with a null parent throws.
   */
  public static FavoriteListViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.favorite_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Check order is action, favorites_list_view, title, titlebar; when several are missing, the
   * earliest in that order is the one reported.
   */
  public static FavoriteListViewBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.action;
      AppCompatImageView action = a_2.a(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.favorites_list_view;
      RecyclerView favoritesListView = a_2.a(rootView, id);
      if (favoritesListView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = a_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titlebar;
      // The result is typed as ConstraintLayout; a null result counts as missing, like the lookups
      // before it.
      ConstraintLayout titlebar = a_2.a(rootView, id);
      if (titlebar == null) {
        break missingId;
      }

      // The cast of rootView happens only here, after all four lookups pass.
      return new FavoriteListViewBinding((ConstraintLayout) rootView, action, favoritesListView,
          title, titlebar);
    }
    // id holds the failed lookup; with only titlebar absent, the first three checks pass and the
    // message names titlebar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

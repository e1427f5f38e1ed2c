/*
 * Binds the product_list_product_entry layout, whose root is a RelativeLayout, to typed fields for
 * a description, an IconView favorite icon, an image, a tile ConstraintLayout and a title. inflate
 * creates the layout and passes its root to bind. bind checks the five children in that order and
 * throws for the first one that is absent.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.IconView;

import i4.a_2;

public final class ProductListProductEntryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final IconView favoriteIcon;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final ConstraintLayout tile;

  @NonNull
  public final TextView title;

  private ProductListProductEntryBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView description, @NonNull IconView favoriteIcon,
      @NonNull AppCompatImageView image, @NonNull ConstraintLayout tile, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.favoriteIcon = favoriteIcon;
    this.image = image;
    this.tile = tile;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductListProductEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductListProductEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new root rather than the parent, with layout
    // params taken from the parent when one is given.
    View root = inflater.inflate(de.elnovel.mobitick.R.layout.product_list_product_entry, parent, false);
    if (attachToParent) {
      // parent must be non-null if attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductListProductEntryBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = (TextView) a_2.a(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.favorite_icon;
      IconView favoriteIcon = (IconView) a_2.a(rootView, id);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = (AppCompatImageView) a_2.a(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.tile;
      // The tile is a child found by id, not the root, so it is null-checked like the others.
      ConstraintLayout tile = (ConstraintLayout) a_2.a(rootView, id);
      if (tile == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) a_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a different root type throws ClassCastException.
      return new ProductListProductEntryBinding((RelativeLayout) rootView, description,
          favoriteIcon, image, tile, title);
    }
    // For example, a missing image leaves id at R.id.image, so tile and title are never looked up
    // and the message names the image id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps an inflated marketing layout with a ConstraintLayout root and exposes a link icon, an
 * image and a title. inflate builds the tree and calls bind. bind takes the root as
 * aboAdvertisementView, then requires each child in order before building the binding.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;

import i4.a_2;

/**
 * A view binding for the marketing_view layout.
 * 
 */
public final  class MarketingViewBinding {
  private final ConstraintLayout rootView;

  /**
   * This is the root view itself, cast in bind, so it is the same instance that getRootLayout
   * returns.
   */
  public final ConstraintLayout aboAdvertisementView;

  public final ImageView iconLink;

  public final 
 ImageView image;

  public final 
 TextView title;

  private MarketingViewBinding(ConstraintLayout rootView,
      ConstraintLayout aboAdvertisementView, ImageView iconLink,
      ImageView image, TextView title) {
    this.rootView = rootView;
    this.aboAdvertisementView = aboAdvertisementView;
    this.iconLink = iconLink;
    this.image = image;
    this.title = title;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public static MarketingViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is handled by addView after inflation, not by the inflater, so true with a null
   * parent throws.
   */
  public static MarketingViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.marketing_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MarketingViewBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // This first step throws ClassCastException for a root that is not a ConstraintLayout,
      // before any child is checked or any missing id can be reported.
      ConstraintLayout aboAdvertisementView = (ConstraintLayout) rootView;

      id = R.id.icon_link;
      // A null result ends the block early with id equal to icon_link, so image and title are then
      // not checked.
      ImageView iconLink = a_2.a(rootView, id);
      if (iconLink == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = a_2.a(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = a_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new MarketingViewBinding((ConstraintLayout) rootView, aboAdvertisementView, iconLink,
          image, title);
    }
    // The id that failed is turned into its resource name. If only title is absent, the message
    // names title, because icon_link and image have already passed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

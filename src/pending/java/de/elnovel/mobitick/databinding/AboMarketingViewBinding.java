/*
 * Wraps an inflated marketing layout whose root is a LinearLayout and exposes the footer, image
 * and title found under it. inflate creates the tree and passes it to bind, which validates the
 * children in order before constructing the binding. aboAdvertisementView is the root itself, cast
 * before any lookup.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.elnovel.mobitick.R;

import i4.a_2;

/**
 * A view binding for the abo_marketing_view layout.
 * 
 */
public final  class AboMarketingViewBinding {
  private final LinearLayout rootView;

  /**
   * Holds the root view, not a child, so it is the same object that getRootLayout returns.
   */
  public final LinearLayout aboAdvertisementView;

  public final 
 TextView footer;

  public final 
 ImageView image;

  public final 
 TextView title;

  private AboMarketingViewBinding(LinearLayout rootView,
      LinearLayout aboAdvertisementView, TextView footer,
      ImageView image, TextView title) {
    this.rootView = rootView;
    this.aboAdvertisementView = aboAdvertisementView;
    this.footer = footer;
    this.image = image;
    this.title = title;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public LinearLayout getRootLayout() {
    return rootView;
  }

  public static AboMarketingViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is applied by addView after inflation, not by the inflater, so a true flag with
   * a null parent throws.
   */
  public static AboMarketingViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.abo_marketing_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AboMarketingViewBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // This is the first step, so a root that is not a LinearLayout fails with ClassCastException
      // before any child is checked.
      LinearLayout aboAdvertisementView = (LinearLayout) rootView;

      id = R.id.footer;
      // A null result from a_2.a counts as a missing view and leaves the block with id set to
      // footer.
      TextView footer = a_2.a(rootView, id);
      if (footer == null) {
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

      return new AboMarketingViewBinding((LinearLayout) rootView, aboAdvertisementView, footer,
          image, title);
    }
    // Reached only by a break, when id names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

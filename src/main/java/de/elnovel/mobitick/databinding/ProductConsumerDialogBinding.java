/*
 * Binds the product_consumer_dialog layout, whose root is a LinearLayout, to eight named child
 * references. inflate inflates with attachToRoot false, optionally adds the root to parent, then
 * calls bind. bind checks the eight ids in field order and constructs the binding from the located
 * views. consumerTypes is exposed as a LinearLayout container; nothing here adds children to it.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

public final class ProductConsumerDialogBinding {
  private final LinearLayout rootView;

  public final TextView additionalInfo;

  public final RelativeLayout additionalInfoLink;

  public final Button closeButton;

  public final LinearLayout consumerTypes;

  public final View divider;

  public final View dividerFooter;

  public final TextView headline;

  public final ImageView linkIcon;

  /**
   * The single-argument form passes a null parent, so the root's layout_* attributes get no parent
   * LayoutParams.
   */
  public static ProductConsumerDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ProductConsumerDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_consumer_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing child leaves the root already inside parent when
    // the exception is thrown.
    return bind(root);
  }

  private ProductConsumerDialogBinding(LinearLayout rootView, TextView additionalInfo,
      RelativeLayout additionalInfoLink, Button closeButton, LinearLayout consumerTypes,
      View divider, View dividerFooter, TextView headline, ImageView linkIcon) {
    this.rootView = rootView;
    this.additionalInfo = additionalInfo;
    this.additionalInfoLink = additionalInfoLink;
    this.closeButton = closeButton;
    this.consumerTypes = consumerTypes;
    this.divider = divider;
    this.dividerFooter = dividerFooter;
    this.headline = headline;
    this.linkIcon = linkIcon;
  }

  /**
   * rootView must be the LinearLayout root of this layout; the cast at the return throws
   * ClassCastException for another type, but only after all eight lookups have succeeded.
   */
  public static ProductConsumerDialogBinding bind(View rootView) {
    // Looks up every required child view; the first missing one ends the lookup with an exception.
    int id;
    missingId: {
      id = R.id.additional_info;
      TextView additionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfo == null) {
        break missingId;
      }

      id = R.id.additional_info_link;
      RelativeLayout additionalInfoLink = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfoLink == null) {
        break missingId;
      }

      // close_button is typed as a plain Button here, while PaymentMethodViewBinding types its
      // close_button as AppCompatImageView; each binding casts to its own type, so the id name
      // alone does not decide the class expected.
      id = R.id.close_button;
      Button closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.consumer_types;
      LinearLayout consumerTypes = ViewBindings.findChildViewById(rootView, id);
      if (consumerTypes == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider_footer;
      View dividerFooter = ViewBindings.findChildViewById(rootView, id);
      if (dividerFooter == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.link_icon;
      ImageView linkIcon = ViewBindings.findChildViewById(rootView, id);
      if (linkIcon == null) {
        break missingId;
      }

      return new ProductConsumerDialogBinding((LinearLayout) rootView, additionalInfo,
          additionalInfoLink, closeButton, consumerTypes, divider, dividerFooter, headline,
          linkIcon);
    }
    // id holds the last id tried, which is the missing one; if the first six are found and
    // headline is not, the message names id/headline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds one product_consumer_dialog_item row, a RelativeLayout holding an icon, two texts and a
 * divider. inflate inflates without attaching, adds the root to parent on request, then bind
 * resolves the four ids in order before constructing the binding.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

public final class ProductConsumerDialogItemBinding {
  private final RelativeLayout rootView;

  public final AppCompatImageView consumerIcon;

  public final TextView consumerInfo;

  public final TextView consumerType;

  public final View divider;

  public static ProductConsumerDialogItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ProductConsumerDialogItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies the row's LayoutParams; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.product_consumer_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private ProductConsumerDialogItemBinding(RelativeLayout rootView, AppCompatImageView consumerIcon,
      TextView consumerInfo, TextView consumerType, View divider) {
    this.rootView = rootView;
    this.consumerIcon = consumerIcon;
    this.consumerInfo = consumerInfo;
    this.consumerType = consumerType;
    this.divider = divider;
  }

  /**
   * The root must be a RelativeLayout for the cast at the return; with divider absent, three
   * lookups succeed and the message reports id/divider.
   */
  public static ProductConsumerDialogItemBinding bind(View rootView) {
    // Looks up every required child view; the first missing one ends the lookup with an exception.
    int id;
    missingId: {
      id = R.id.consumer_icon;
      AppCompatImageView consumerIcon = ViewBindings.findChildViewById(rootView, id);
      if (consumerIcon == null) {
        break missingId;
      }

      id = R.id.consumer_info;
      TextView consumerInfo = ViewBindings.findChildViewById(rootView, id);
      if (consumerInfo == null) {
        break missingId;
      }

      id = R.id.consumer_type;
      TextView consumerType = ViewBindings.findChildViewById(rootView, id);
      if (consumerType == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new ProductConsumerDialogItemBinding((RelativeLayout) rootView, consumerIcon,
          consumerInfo, consumerType, divider);
    }
    // getResourceName throws Resources.NotFoundException instead of returning a name if the id is
    // unknown to the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

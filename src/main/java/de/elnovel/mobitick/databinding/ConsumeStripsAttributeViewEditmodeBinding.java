/*
 * Inflates or wraps the consume_strips_attribute_view_editmode layout and exposes the app's
 * strip-count picker and two text views under a LinearLayout root. bind looks up
 * stripe_count_picker, title and zonesLabel in that order. It throws a NullPointerException naming
 * the first one absent, so the constructor only ever receives non-null views.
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

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.product.attributes.strips.ComposeStripeCountPicker;

import androidx.viewbinding.ViewBindings;

public final class ConsumeStripsAttributeViewEditmodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's ComposeStripeCountPicker, so the view found under this id must be that
   * class or a subclass, or the lookup fails with ClassCastException.
   */
  @NonNull
  public final ComposeStripeCountPicker stripeCountPicker;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView zonesLabel;

  @NonNull
  public static ConsumeStripsAttributeViewEditmodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsumeStripsAttributeViewEditmodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns this layout's LinearLayout root; the parent, when given,
    // only provides layout parameters before the optional addView.
    View root = inflater.inflate(R.layout.consume_strips_attribute_view_editmode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsumeStripsAttributeViewEditmodeBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search, so after a break it identifies the missing view.
    // Example: if the picker is present but title is not, the error names title and zonesLabel is
    // never searched.
    missingId: {
      id = R.id.stripe_count_picker;
      ComposeStripeCountPicker stripeCountPicker = ViewBindings.findChildViewById(rootView, id);
      if (stripeCountPicker == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This identifier is written zonesLabel rather than in underscore form, so the layout must
      // use exactly that spelling for the lookup to find the view.
      id = R.id.zonesLabel;
      TextView zonesLabel = ViewBindings.findChildViewById(rootView, id);
      if (zonesLabel == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast requires the root given to bind to
      // be a LinearLayout.
      return new ConsumeStripsAttributeViewEditmodeBinding((LinearLayout) rootView,
          stripeCountPicker, title, zonesLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private ConsumeStripsAttributeViewEditmodeBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeStripeCountPicker stripeCountPicker, @NonNull TextView title,
      @NonNull TextView zonesLabel) {
    this.rootView = rootView;
    this.stripeCountPicker = stripeCountPicker;
    this.title = title;
    this.zonesLabel = zonesLabel;
  }
}

/*
 * Holds typed references to the views of the abo_tour_page_switches layout: three dividers, a
 * headline, an image, a layout holding the toggles, and two SwitchCompat toggles, one for email
 * and one for in-app notifications. The root is a NestedScrollView. Both inflate overloads end in
 * bind, which checks eight IDs below the root in a fixed order; the object exists only when all
 * eight are found, so callers can read each switch without null checks.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

public final class AboTourPageSwitchesBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final View dividerMiddle;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final TextView headline;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final ConstraintLayout toggleButtonLayout;

  @NonNull
  public final SwitchCompat toggleEmailNotification;

  @NonNull
  public final SwitchCompat toggleInAppNotification;

  private AboTourPageSwitchesBinding(@NonNull NestedScrollView rootView,
      @NonNull View dividerBottom, @NonNull View dividerMiddle, @NonNull View dividerTop,
      @NonNull TextView headline, @NonNull AppCompatImageView image,
      @NonNull ConstraintLayout toggleButtonLayout, @NonNull SwitchCompat toggleEmailNotification,
      @NonNull SwitchCompat toggleInAppNotification) {
    // Reached only from bind after all eight lookups succeeded, which keeps the @NonNull fields
    // true.
    this.rootView = rootView;
    this.dividerBottom = dividerBottom;
    this.dividerMiddle = dividerMiddle;
    this.dividerTop = dividerTop;
    this.headline = headline;
    this.image = image;
    this.toggleButtonLayout = toggleButtonLayout;
    this.toggleEmailNotification = toggleEmailNotification;
    this.toggleInAppNotification = toggleInAppNotification;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AboTourPageSwitchesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root has no container layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboTourPageSwitchesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in the inflater call so the root itself comes back; the parent only
    // supplies layout params, and the add happens below when asked.
    View root = inflater.inflate(R.layout.abo_tour_page_switches, parent, false);
    // Calling with attachToParent true and a null parent fails here, since addView is called on
    // the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboTourPageSwitchesBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the exception below can name whichever ID was not found
    // first.
    int id;
    // A break leaves this block before the constructor is reached and goes straight to the
    // exception; the label and the later local variable share a name without conflict.
    missingId: {
      id = R.id.dividerBottom;
      // Searches only the views below rootView; a null result breaks out at once, so later IDs are
      // not checked.
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = R.id.dividerMiddle;
      View dividerMiddle = ViewBindings.findChildViewById(rootView, id);
      if (dividerMiddle == null) {
        break missingId;
      }

      id = R.id.dividerTop;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.toggleButtonLayout;
      ConstraintLayout toggleButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonLayout == null) {
        break missingId;
      }

      id = R.id.toggleEmailNotification;
      SwitchCompat toggleEmailNotification = ViewBindings.findChildViewById(rootView, id);
      if (toggleEmailNotification == null) {
        break missingId;
      }

      id = R.id.toggleInAppNotification;
      SwitchCompat toggleInAppNotification = ViewBindings.findChildViewById(rootView, id);
      if (toggleInAppNotification == null) {
        break missingId;
      }

      // Throws ClassCastException if bind receives a root that is not a NestedScrollView.
      return new AboTourPageSwitchesBinding((NestedScrollView) rootView, dividerBottom,
          dividerMiddle, dividerTop, headline, image, toggleButtonLayout, toggleEmailNotification,
          toggleInAppNotification);
    }
    // The resource name comes back as package:type/name, e.g. the dividerBottom ID when the first
    // lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds mobitick_cart_icon_view, giving typed access to a cart image, a notification background
 * image and a notification count text. inflate builds the view tree and bind looks up the three
 * children in declaration order. bind throws on the first child that is absent, so a returned
 * binding holds all three.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

public final class MobitickCartIconViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView cartIcon;

  @NonNull
  public final AppCompatImageView notificationBg;

  @NonNull
  public final TextView notificationCount;

  private MobitickCartIconViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView cartIcon, @NonNull AppCompatImageView notificationBg,
      @NonNull TextView notificationCount) {
    this.rootView = rootView;
    this.cartIcon = cartIcon;
    this.notificationBg = notificationBg;
    this.notificationCount = notificationCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MobitickCartIconViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MobitickCartIconViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root; the parent, if given, only supplies layout params for the
    // root.
    View root = inflater.inflate(R.layout.mobitick_cart_icon_view, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MobitickCartIconViewBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in `id`.
    int id;
    missingId: {
      id = R.id.cart_icon;
      AppCompatImageView cartIcon = ViewBindings.findChildViewById(rootView, id);
      if (cartIcon == null) {
        break missingId;
      }

      id = R.id.notification_bg;
      AppCompatImageView notificationBg = ViewBindings.findChildViewById(rootView, id);
      if (notificationBg == null) {
        break missingId;
      }

      id = R.id.notification_count;
      TextView notificationCount = ViewBindings.findChildViewById(rootView, id);
      if (notificationCount == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the inflated root is not a ConstraintLayout.
      return new MobitickCartIconViewBinding((ConstraintLayout) rootView, cartIcon, notificationBg,
          notificationCount);
    }
    // Example: if notification_bg is absent, the notification_count lookup never runs, and the
    // message names notification_bg alone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

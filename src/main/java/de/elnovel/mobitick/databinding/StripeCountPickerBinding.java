/*
 * Gives typed access to the stripe count picker layout, whose FrameLayout root is exposed twice,
 * as getRoot() and as stripsPickerLayout. Its looked-up children are an arrow image, a
 * LinearLayout buttons container, a RelativeLayout content container, top and bottom inner shadow
 * views, a new-ticket label and overlay, and a HorizontalScrollView. inflate creates the layout
 * and hands it to bind. bind performs eight child lookups and builds the object only when all of
 * them succeed.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elnovel.mobitick.R;

public final class StripeCountPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView arrow;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final View innerShadowBottom;

  @NonNull
  public final View innerShadowTop;

  @NonNull
  public final TextView newTicketLabel;

  @NonNull
  public final View newTicketOverlay;

  @NonNull
  public final HorizontalScrollView scrollView;

  /**
   * Refers to the same FrameLayout as rootView; bind assigns it from the root rather than from a
   * lookup.
   */
  @NonNull
  public final FrameLayout stripsPickerLayout;

  private StripeCountPickerBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView arrow, @NonNull LinearLayout buttonsContainer,
      @NonNull RelativeLayout contentContainer, @NonNull View innerShadowBottom,
      @NonNull View innerShadowTop, @NonNull TextView newTicketLabel,
      @NonNull View newTicketOverlay, @NonNull HorizontalScrollView scrollView,
      @NonNull FrameLayout stripsPickerLayout) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.buttonsContainer = buttonsContainer;
    this.contentContainer = contentContainer;
    this.innerShadowBottom = innerShadowBottom;
    this.innerShadowTop = innerShadowTop;
    this.newTicketLabel = newTicketLabel;
    this.newTicketOverlay = newTicketOverlay;
    this.scrollView = scrollView;
    this.stripsPickerLayout = stripsPickerLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StripeCountPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StripeCountPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the FrameLayout root that bind casts; with
    // attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.stripe_count_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StripeCountPickerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each break keeps the id of the failed lookup. Example: if arrow through innerShadowTop are
    // found but newTicketLabel is not, id is R.id.newTicketLabel, and newTicketOverlay and
    // scrollView are never looked up.
    missingId: {
      id = R.id.arrow;
      AppCompatImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      RelativeLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.innerShadowBottom;
      // innerShadowBottom, innerShadowTop and newTicketOverlay are typed as plain View, so a view
      // of any class with these ids passes the lookup.
      View innerShadowBottom = ViewBindings.findChildViewById(rootView, id);
      if (innerShadowBottom == null) {
        break missingId;
      }

      id = R.id.innerShadowTop;
      View innerShadowTop = ViewBindings.findChildViewById(rootView, id);
      if (innerShadowTop == null) {
        break missingId;
      }

      id = R.id.newTicketLabel;
      TextView newTicketLabel = ViewBindings.findChildViewById(rootView, id);
      if (newTicketLabel == null) {
        break missingId;
      }

      id = R.id.newTicketOverlay;
      View newTicketOverlay = ViewBindings.findChildViewById(rootView, id);
      if (newTicketOverlay == null) {
        break missingId;
      }

      id = R.id.scrollView;
      HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // No lookup happens here and id does not change: the root is the strips picker layout
      // itself, so this step cannot fail the missing-view check. A root that is not a FrameLayout
      // throws ClassCastException instead.
      FrameLayout stripsPickerLayout = (FrameLayout) rootView;

      return new StripeCountPickerBinding((FrameLayout) rootView, arrow, buttonsContainer,
          contentContainer, innerShadowBottom, innerShadowTop, newTicketLabel, newTicketOverlay,
          scrollView, stripsPickerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the abo_tour_page_transparent layout: a ticket
 * placeholder, an arrow image, two blur views, a headline placeholder, an overlay RelativeLayout,
 * a generic placeholder, textView2 and a ConstraintLayout of transparent views. The root is a
 * NestedScrollView. Both inflate overloads go through bind, which checks nine IDs below the root
 * in a fixed order and builds the object only when each lookup returns a view. If any is missing
 * it throws a NullPointerException naming that ID instead of returning a partly filled binding.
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
import androidx.core.widget.NestedScrollView;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

public final class AboTourPageTransparentBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final View aboTicketPlaceholder;

  @NonNull
  public final AppCompatImageView arrow;

  @NonNull
  public final View bottomBlur;

  @NonNull
  public final View headerBlur;

  @NonNull
  public final TextView myTicketsHeadlinePlaceholder;

  @NonNull
  public final RelativeLayout myTicketsOverlay;

  @NonNull
  public final View placeholder;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final ConstraintLayout transparentViews;

  private AboTourPageTransparentBinding(@NonNull NestedScrollView rootView,
      @NonNull View aboTicketPlaceholder, @NonNull AppCompatImageView arrow,
      @NonNull View bottomBlur, @NonNull View headerBlur,
      @NonNull TextView myTicketsHeadlinePlaceholder, @NonNull RelativeLayout myTicketsOverlay,
      @NonNull View placeholder, @NonNull TextView textView2,
      @NonNull ConstraintLayout transparentViews) {
    // Called only from bind after each of the nine lookups returned a view, so every field is
    // non-null.
    this.rootView = rootView;
    this.aboTicketPlaceholder = aboTicketPlaceholder;
    this.arrow = arrow;
    this.bottomBlur = bottomBlur;
    this.headerBlur = headerBlur;
    this.myTicketsHeadlinePlaceholder = myTicketsHeadlinePlaceholder;
    this.myTicketsOverlay = myTicketsOverlay;
    this.placeholder = placeholder;
    this.textView2 = textView2;
    this.transparentViews = transparentViews;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AboTourPageTransparentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params until the caller
    // attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboTourPageTransparentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater returns the root itself; the parent, when given, only shapes
    // layout params.
    View root = inflater.inflate(R.layout.abo_tour_page_transparent, parent, false);
    // A true attachToParent requires a non-null parent, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboTourPageTransparentBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that it names the first ID not found when the block is left
    // early.
    int id;
    // Leaving this labelled block early skips the constructor; the local String with the same name
    // below is legal because labels have their own namespace.
    missingId: {
      id = R.id.abo_ticket_placeholder;
      // findChildViewById returns null when no view below rootView has this ID, which ends the
      // checks at once.
      View aboTicketPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (aboTicketPlaceholder == null) {
        break missingId;
      }

      id = R.id.arrow;
      AppCompatImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.bottom_blur;
      View bottomBlur = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlur == null) {
        break missingId;
      }

      id = R.id.header_blur;
      View headerBlur = ViewBindings.findChildViewById(rootView, id);
      if (headerBlur == null) {
        break missingId;
      }

      id = R.id.my_tickets_headline_placeholder;
      TextView myTicketsHeadlinePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (myTicketsHeadlinePlaceholder == null) {
        break missingId;
      }

      id = R.id.my_tickets_overlay;
      RelativeLayout myTicketsOverlay = ViewBindings.findChildViewById(rootView, id);
      if (myTicketsOverlay == null) {
        break missingId;
      }

      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.transparent_views;
      ConstraintLayout transparentViews = ViewBindings.findChildViewById(rootView, id);
      if (transparentViews == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a NestedScrollView.
      return new AboTourPageTransparentBinding((NestedScrollView) rootView, aboTicketPlaceholder,
          arrow, bottomBlur, headerBlur, myTicketsHeadlinePlaceholder, myTicketsOverlay,
          placeholder, textView2, transparentViews);
    }
    // getResourceName yields the package:type/name form, e.g. the abo_ticket_placeholder ID when
    // the first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

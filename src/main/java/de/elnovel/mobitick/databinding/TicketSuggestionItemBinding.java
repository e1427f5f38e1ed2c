/*
 * Gives typed access to one ticket suggestion row: a divider, two image views for the icon
 * container and the product icon, and text views for title, price, stripes and zone info, all
 * under a LinearLayout root that is also exposed as ticketItem. inflate creates the row and passes
 * it to bind, and bind's call to the private constructor is the only way an instance is made. bind
 * fails on the first absent child, so every field of a returned binding is set.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elnovel.mobitick.R;

public final class TicketSuggestionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView iconContainer;

  @NonNull
  public final AppCompatImageView productIcon;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView productStripes;

  @NonNull
  public final TextView productTitle;

  /**
   * Same LinearLayout as rootView; bind takes it from the root without a lookup.
   */
  @NonNull
  public final LinearLayout ticketItem;

  @NonNull
  public final TextView zoneInfo;

  private TicketSuggestionItemBinding(@NonNull LinearLayout rootView, @NonNull View divider,
      @NonNull AppCompatImageView iconContainer, @NonNull AppCompatImageView productIcon,
      @NonNull TextView productPrice, @NonNull TextView productStripes,
      @NonNull TextView productTitle, @NonNull LinearLayout ticketItem, @NonNull TextView zoneInfo) {
    this.rootView = rootView;
    this.divider = divider;
    this.iconContainer = iconContainer;
    this.productIcon = productIcon;
    this.productPrice = productPrice;
    this.productStripes = productStripes;
    this.productTitle = productTitle;
    this.ticketItem = ticketItem;
    this.zoneInfo = zoneInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketSuggestionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TicketSuggestionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the row root, not parent, because attach is false here; attachToParent
    // true then calls addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.ticket_suggestion_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketSuggestionItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Seven lookups run in the order divider, icon_container, product_icon, product_price,
    // product_stripes, product_title, zone_info, and a break leaves id at the one that failed.
    // Example: if only product_price is absent, the message names product_price.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.icon_container;
      // iconContainer and productIcon are both typed AppCompatImageView, so a view with either id
      // that is of another class throws ClassCastException at assignment.
      AppCompatImageView iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.product_icon;
      AppCompatImageView productIcon = ViewBindings.findChildViewById(rootView, id);
      if (productIcon == null) {
        break missingId;
      }

      id = R.id.product_price;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.product_stripes;
      TextView productStripes = ViewBindings.findChildViewById(rootView, id);
      if (productStripes == null) {
        break missingId;
      }

      id = R.id.product_title;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      // ticketItem is taken from the root between two lookups and does not touch id, so a missing
      // zone_info is still reported as zone_info rather than product_title. A root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout ticketItem = (LinearLayout) rootView;

      id = R.id.zone_info;
      TextView zoneInfo = ViewBindings.findChildViewById(rootView, id);
      if (zoneInfo == null) {
        break missingId;
      }

      return new TicketSuggestionItemBinding((LinearLayout) rootView, divider, iconContainer,
          productIcon, productPrice, productStripes, productTitle, ticketItem, zoneInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

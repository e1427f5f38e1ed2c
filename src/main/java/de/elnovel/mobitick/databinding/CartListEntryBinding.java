/*
 * Binds the cart_list_entry layout, a ConstraintLayout holding eleven required children: four
 * attribute texts, a details container, header and icon containers, two image views, a price and a
 * title. bind finds each child by id in the alphabetical order of the fields and stops at the
 * first one absent, throwing a NullPointerException with its resource name. Only when all eleven
 * are found does it call the private constructor, so every public field is non-null for the life
 * of the instance. Both inflate overloads finish in bind.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

public final class CartListEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The lookups only check that each attribute text exists somewhere under the root; they do not
   * check which container holds it.
   */
  @NonNull
  public final TextView attrConsumer;

  @NonNull
  public final TextView attrStartLocation;

  @NonNull
  public final TextView attrValidFrom;

  @NonNull
  public final TextView attrZones;

  @NonNull
  public final LinearLayout detailsContainer;

  @NonNull
  public final ConstraintLayout headerContainer;

  @NonNull
  public final ConstraintLayout iconContainer;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView price;

  @NonNull
  public final AppCompatImageView remove;

  @NonNull
  public final TextView title;

  @NonNull
  public static CartListEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartListEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return this entry's root rather than the
    // parent. A non-null parent still gives the root its layout parameters before the optional
    // addView.
    View root = inflater.inflate(R.layout.cart_list_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CartListEntryBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so when a break leaves the block it holds the first
    // missing identifier in lookup order. Example: if both price and title are absent, the break
    // at price is taken first and the error names only price.
    missingId: {
      id = R.id.attr_consumer;
      TextView attrConsumer = ViewBindings.findChildViewById(rootView, id);
      if (attrConsumer == null) {
        break missingId;
      }

      id = R.id.attr_start_location;
      TextView attrStartLocation = ViewBindings.findChildViewById(rootView, id);
      if (attrStartLocation == null) {
        break missingId;
      }

      id = R.id.attr_valid_from;
      TextView attrValidFrom = ViewBindings.findChildViewById(rootView, id);
      if (attrValidFrom == null) {
        break missingId;
      }

      id = R.id.attr_zones;
      TextView attrZones = ViewBindings.findChildViewById(rootView, id);
      if (attrZones == null) {
        break missingId;
      }

      id = R.id.details_container;
      LinearLayout detailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailsContainer == null) {
        break missingId;
      }

      // findChildViewById is generic, so the assignment casts the found view; a view with this id
      // that is not a ConstraintLayout raises ClassCastException here instead of a missing-view
      // error.
      id = R.id.header_container;
      ConstraintLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.icon_container;
      ConstraintLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.remove;
      // remove shares the AppCompatImageView type with image, so each of the two ids must resolve
      // to an AppCompatImageView or one of its subclasses.
      AppCompatImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This point is reached only after all eleven lookups succeed; the root cast fails if the
      // view given to bind is not a ConstraintLayout.
      return new CartListEntryBinding((ConstraintLayout) rootView, attrConsumer, attrStartLocation,
          attrValidFrom, attrZones, detailsContainer, headerContainer, iconContainer, image, price,
          remove, title);
    }
    // getResourceName returns the package:type/entry form, so a missing price view produces a
    // message ending in id/price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The constructor is private, so bind, called directly or through inflate, is the only way to
   * obtain an instance.
   */
  private CartListEntryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView attrConsumer,
      @NonNull TextView attrStartLocation, @NonNull TextView attrValidFrom,
      @NonNull TextView attrZones, @NonNull LinearLayout detailsContainer,
      @NonNull ConstraintLayout headerContainer, @NonNull ConstraintLayout iconContainer,
      @NonNull AppCompatImageView image, @NonNull TextView price,
      @NonNull AppCompatImageView remove, @NonNull TextView title) {
    this.rootView = rootView;
    this.attrConsumer = attrConsumer;
    this.attrStartLocation = attrStartLocation;
    this.attrValidFrom = attrValidFrom;
    this.attrZones = attrZones;
    this.detailsContainer = detailsContainer;
    this.headerContainer = headerContainer;
    this.iconContainer = iconContainer;
    this.image = image;
    this.price = price;
    this.remove = remove;
    this.title = title;
  }
}

/*
 * Wraps the product_detail_view layout so callers reach its twenty named child views through typed
 * final fields instead of repeated lookups. Either inflate overload creates the layout and hands
 * the root to bind. bind resolves every child and throws a NullPointerException naming the first
 * ID it cannot find; only when all are found does it call the private constructor. The object
 * holds no state beyond these references, and getRoot returns the ConstraintLayout that bind
 * received.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.nointernet.NoInternetViewImpl;
import de.elnovel.mobitick.view.widget.ActionButton;

public final class ProductDetailViewBinding implements ViewBinding {
  /**
   * The root that bind was given, cast to ConstraintLayout; it is private and reached only through
   * getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar actionProgress;

  @NonNull
  public final AppCompatButton addToCartButton;

  @NonNull
  public final TextView agbs;

  @NonNull
  public final ConstraintLayout buttons;

  @NonNull
  public final LinearLayout config;

  @NonNull
  public final TextView descriptionDetail;

  @NonNull
  public final TextView descriptionHeader;

  @NonNull
  public final AppCompatImageView descriptionToggle;

  /**
   * Declared as the project's ActionButton, so the view under this ID in the layout must be that
   * class or a subclass; otherwise the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final ActionButton directBuyButton;

  /**
   * Typed as plain View, so any view class under this ID satisfies bind.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView favorite;

  @NonNull
  public final ConstraintLayout iconContainer;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView loadingMessage;

  @NonNull
  public final NoInternetViewImpl nointernet;

  @NonNull
  public final TextView paymentMethod;

  @NonNull
  public final ImageView paymentMethodEdit;

  @NonNull
  public final TextView paymentMethodValue;

  @NonNull
  public final ActionButton retryButton;

  @NonNull
  public final TextView title;

  /**
   * Private so that instances come only from bind, which has already checked each argument for
   * null; the constructor just stores them.
   */
  private ProductDetailViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar actionProgress, @NonNull AppCompatButton addToCartButton,
      @NonNull TextView agbs, @NonNull ConstraintLayout buttons, @NonNull LinearLayout config,
      @NonNull TextView descriptionDetail, @NonNull TextView descriptionHeader,
      @NonNull AppCompatImageView descriptionToggle, @NonNull ActionButton directBuyButton,
      @NonNull View divider, @NonNull AppCompatImageView favorite,
      @NonNull ConstraintLayout iconContainer, @NonNull AppCompatImageView image,
      @NonNull TextView loadingMessage, @NonNull NoInternetViewImpl nointernet,
      @NonNull TextView paymentMethod, @NonNull ImageView paymentMethodEdit,
      @NonNull TextView paymentMethodValue, @NonNull ActionButton retryButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.actionProgress = actionProgress;
    this.addToCartButton = addToCartButton;
    this.agbs = agbs;
    this.buttons = buttons;
    this.config = config;
    this.descriptionDetail = descriptionDetail;
    this.descriptionHeader = descriptionHeader;
    this.descriptionToggle = descriptionToggle;
    this.directBuyButton = directBuyButton;
    this.divider = divider;
    this.favorite = favorite;
    this.iconContainer = iconContainer;
    this.image = image;
    this.loadingMessage = loadingMessage;
    this.nointernet = nointernet;
    this.paymentMethod = paymentMethod;
    this.paymentMethodEdit = paymentMethodEdit;
    this.paymentMethodValue = paymentMethodValue;
    this.retryButton = retryButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout params written on the XML root are not applied and the
   * caller must add getRoot() to a container itself.
   */
  @NonNull
  public static ProductDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater builds layout params matching
    // the parent, while attaching is left to the explicit addView below. With attachToParent true
    // the parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.product_detail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing child throws only once the root is already in
    // the parent.
    return bind(root);
  }

  @NonNull
  public static ProductDetailViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw below, leaving id set to
    // the ID that was just tried; the block cannot fall through because it ends in a return.
    missingId: {
      id = R.id.action_progress;
      // Lookups run in this fixed order, which follows the alphabetical order of the ID names.
      // When several views are missing, only the earliest in this sequence is reported.
      ProgressBar actionProgress = ViewBindings.findChildViewById(rootView, id);
      if (actionProgress == null) {
        break missingId;
      }

      id = R.id.add_to_cart_button;
      AppCompatButton addToCartButton = ViewBindings.findChildViewById(rootView, id);
      if (addToCartButton == null) {
        break missingId;
      }

      id = R.id.agbs;
      TextView agbs = ViewBindings.findChildViewById(rootView, id);
      if (agbs == null) {
        break missingId;
      }

      id = R.id.buttons;
      ConstraintLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.config;
      LinearLayout config = ViewBindings.findChildViewById(rootView, id);
      if (config == null) {
        break missingId;
      }

      id = R.id.description_detail;
      TextView descriptionDetail = ViewBindings.findChildViewById(rootView, id);
      if (descriptionDetail == null) {
        break missingId;
      }

      id = R.id.description_header;
      TextView descriptionHeader = ViewBindings.findChildViewById(rootView, id);
      if (descriptionHeader == null) {
        break missingId;
      }

      id = R.id.description_toggle;
      AppCompatImageView descriptionToggle = ViewBindings.findChildViewById(rootView, id);
      if (descriptionToggle == null) {
        break missingId;
      }

      id = R.id.direct_buy_button;
      ActionButton directBuyButton = ViewBindings.findChildViewById(rootView, id);
      if (directBuyButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.favorite;
      AppCompatImageView favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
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

      id = R.id.loading_message;
      TextView loadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (loadingMessage == null) {
        break missingId;
      }

      id = R.id.nointernet;
      NoInternetViewImpl nointernet = ViewBindings.findChildViewById(rootView, id);
      if (nointernet == null) {
        break missingId;
      }

      id = R.id.payment_method;
      TextView paymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethod == null) {
        break missingId;
      }

      id = R.id.payment_method_edit;
      ImageView paymentMethodEdit = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodEdit == null) {
        break missingId;
      }

      id = R.id.payment_method_value;
      TextView paymentMethodValue = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodValue == null) {
        break missingId;
      }

      id = R.id.retry_button;
      ActionButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws a
      // ClassCastException here, after all twenty lookups have succeeded.
      return new ProductDetailViewBinding((ConstraintLayout) rootView, actionProgress,
          addToCartButton, agbs, buttons, config, descriptionDetail, descriptionHeader,
          descriptionToggle, directBuyButton, divider, favorite, iconContainer, image, loadingMessage,
          nointernet, paymentMethod, paymentMethodEdit, paymentMethodValue, retryButton, title);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, a
    // missing title view leaves id at R.id.title, so the message ends with the id/title entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract on bind true for every
    // binding it returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

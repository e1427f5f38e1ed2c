/*
 * Binds the ticket_suggestion_view layout to typed references to its views. inflate builds the
 * view tree, optionally adds it to a parent, and hands the root to bind. bind looks up twenty-six
 * child views by resource ID and passes them, with the root, to the private constructor. Every
 * field is final and non-null, so an instance always holds each view; bind throws rather than
 * returning a partial binding. Callers can skip inflate and call bind directly on a tree they
 * inflated themselves, as long as its root is a LinearLayout.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.IconView;

import androidx.viewbinding.ViewBindings;

public final class TicketSuggestionViewBinding {
  /**
   * Root of the bound layout, kept private and exposed through getRoot(). It is the same object
   * passed to bind, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The child views below are found by ID in bind and fixed at construction. Binding again means
   * creating a new instance.
   */
  @NonNull
  public final LinearLayout additionalConsumer;

  @NonNull
  public final TextView additionalConsumerInfo;

  @NonNull
  public final AppCompatImageView additionalInfo;

  @NonNull
  public final LinearLayout additionalProductList;

  @NonNull
  public final AppCompatImageView buttonAdditional;

  @NonNull
  public final AppCompatImageView buttonAdult;

  @NonNull
  public final AppCompatImageView buttonChild;

  @NonNull
  public final AppCompatImageView buttonGroup;

  @NonNull
  public final AppCompatImageView buttonU21;

  @NonNull
  public final RelativeLayout carriageInfo;

  @NonNull
  public final LinearLayout consumerButtons;

  @NonNull
  public final TextView consumerInfo;

  /**
   * A ComposeView hosts Compose UI inside this view hierarchy; the binding only locates it and
   * sets no content on it.
   */
  @NonNull
  public final ComposeView deprecation;

  @NonNull
  public final TextView dialogText;

  @NonNull
  public final ConstraintLayout errorPast;

  @NonNull
  public final TextView headline;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatImageView info;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final LinearLayout productList;

  @NonNull
  public final LinearLayout suggestion;

  @NonNull
  public final TextView termsOfCarriageInfo;

  @NonNull
  public final LinearLayout zoneInfo;

  @NonNull
  public final IconView zoneInfoIcon;

  @NonNull
  public final AppCompatImageView zoneInfoIconWarning;

  @NonNull
  public final TextView zoneInfoMessage;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found. The constructor itself only stores the references.
   */
  private TicketSuggestionViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout additionalConsumer, @NonNull TextView additionalConsumerInfo,
      @NonNull AppCompatImageView additionalInfo, @NonNull LinearLayout additionalProductList,
      @NonNull AppCompatImageView buttonAdditional, @NonNull AppCompatImageView buttonAdult,
      @NonNull AppCompatImageView buttonChild, @NonNull AppCompatImageView buttonGroup,
      @NonNull AppCompatImageView buttonU21, @NonNull RelativeLayout carriageInfo,
      @NonNull LinearLayout consumerButtons, @NonNull TextView consumerInfo,
      @NonNull ComposeView deprecation, @NonNull TextView dialogText,
      @NonNull ConstraintLayout errorPast, @NonNull TextView headline,
      @NonNull AppCompatImageView image, @NonNull AppCompatImageView info,
      @NonNull ProgressBar loadingProgress, @NonNull LinearLayout productList,
      @NonNull LinearLayout suggestion, @NonNull TextView termsOfCarriageInfo,
      @NonNull LinearLayout zoneInfo, @NonNull IconView zoneInfoIcon,
      @NonNull AppCompatImageView zoneInfoIconWarning, @NonNull TextView zoneInfoMessage) {
    this.rootView = rootView;
    this.additionalConsumer = additionalConsumer;
    this.additionalConsumerInfo = additionalConsumerInfo;
    this.additionalInfo = additionalInfo;
    this.additionalProductList = additionalProductList;
    this.buttonAdditional = buttonAdditional;
    this.buttonAdult = buttonAdult;
    this.buttonChild = buttonChild;
    this.buttonGroup = buttonGroup;
    this.buttonU21 = buttonU21;
    this.carriageInfo = carriageInfo;
    this.consumerButtons = consumerButtons;
    this.consumerInfo = consumerInfo;
    this.deprecation = deprecation;
    this.dialogText = dialogText;
    this.errorPast = errorPast;
    this.headline = headline;
    this.image = image;
    this.info = info;
    this.loadingProgress = loadingProgress;
    this.productList = productList;
    this.suggestion = suggestion;
    this.termsOfCarriageInfo = termsOfCarriageInfo;
    this.zoneInfo = zoneInfo;
    this.zoneInfoIcon = zoneInfoIcon;
    this.zoneInfoIconWarning = zoneInfoIconWarning;
    this.zoneInfoMessage = zoneInfoMessage;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the layout's root get no layout params
   * until the caller attaches the view.
   */
  @NonNull
  public static TicketSuggestionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it without
   * a check.
   */
  @NonNull
  public static TicketSuggestionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the
    // parent's type while leaving the add to the next step. The returned view is the layout's own
    // root, not the parent.
    View root = inflater.inflate(R.layout.ticket_suggestion_view, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind then throws, the view stays attached to
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all required IDs, including one inflated elsewhere.
   * Lookups go through ViewBindings.findChildViewById, which searches below rootView.
   */
  @NonNull
  public static TicketSuggestionViewBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up. Each step assigns it before the lookup, so after a break it
    // still names the missing view.
    int id;
    // Labeled block: any missing view breaks out to the error path after it, and only a complete
    // set reaches the return inside.
    missingId: {
      id = R.id.additional_consumer;
      LinearLayout additionalConsumer = ViewBindings.findChildViewById(rootView, id);
      if (additionalConsumer == null) {
        break missingId;
      }

      id = R.id.additional_consumer_info;
      TextView additionalConsumerInfo = ViewBindings.findChildViewById(rootView, id);
      if (additionalConsumerInfo == null) {
        break missingId;
      }

      id = R.id.additional_info;
      // findChildViewById is generic, so a view of another class under this ID fails with
      // ClassCastException at this assignment instead of returning null.
      AppCompatImageView additionalInfo = ViewBindings.findChildViewById(rootView, id);
      if (additionalInfo == null) {
        break missingId;
      }

      id = R.id.additional_product_list;
      LinearLayout additionalProductList = ViewBindings.findChildViewById(rootView, id);
      if (additionalProductList == null) {
        break missingId;
      }

      id = R.id.button_additional;
      AppCompatImageView buttonAdditional = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdditional == null) {
        break missingId;
      }

      id = R.id.button_adult;
      AppCompatImageView buttonAdult = ViewBindings.findChildViewById(rootView, id);
      if (buttonAdult == null) {
        break missingId;
      }

      id = R.id.button_child;
      AppCompatImageView buttonChild = ViewBindings.findChildViewById(rootView, id);
      if (buttonChild == null) {
        break missingId;
      }

      id = R.id.button_group;
      AppCompatImageView buttonGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonGroup == null) {
        break missingId;
      }

      id = R.id.button_u21;
      AppCompatImageView buttonU21 = ViewBindings.findChildViewById(rootView, id);
      if (buttonU21 == null) {
        break missingId;
      }

      id = R.id.carriage_info;
      RelativeLayout carriageInfo = ViewBindings.findChildViewById(rootView, id);
      if (carriageInfo == null) {
        break missingId;
      }

      id = R.id.consumer_buttons;
      LinearLayout consumerButtons = ViewBindings.findChildViewById(rootView, id);
      if (consumerButtons == null) {
        break missingId;
      }

      id = R.id.consumer_info;
      TextView consumerInfo = ViewBindings.findChildViewById(rootView, id);
      if (consumerInfo == null) {
        break missingId;
      }

      id = R.id.deprecation;
      ComposeView deprecation = ViewBindings.findChildViewById(rootView, id);
      if (deprecation == null) {
        break missingId;
      }

      id = R.id.dialog_text;
      TextView dialogText = ViewBindings.findChildViewById(rootView, id);
      if (dialogText == null) {
        break missingId;
      }

      id = R.id.error_past;
      ConstraintLayout errorPast = ViewBindings.findChildViewById(rootView, id);
      if (errorPast == null) {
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

      id = R.id.info;
      AppCompatImageView info = ViewBindings.findChildViewById(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.product_list;
      LinearLayout productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.suggestion;
      LinearLayout suggestion = ViewBindings.findChildViewById(rootView, id);
      if (suggestion == null) {
        break missingId;
      }

      id = R.id.terms_of_carriage_info;
      TextView termsOfCarriageInfo = ViewBindings.findChildViewById(rootView, id);
      if (termsOfCarriageInfo == null) {
        break missingId;
      }

      id = R.id.zone_info;
      LinearLayout zoneInfo = ViewBindings.findChildViewById(rootView, id);
      if (zoneInfo == null) {
        break missingId;
      }

      id = R.id.zone_info_icon;
      IconView zoneInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (zoneInfoIcon == null) {
        break missingId;
      }

      id = R.id.zone_info_icon_warning;
      AppCompatImageView zoneInfoIconWarning = ViewBindings.findChildViewById(rootView, id);
      if (zoneInfoIconWarning == null) {
        break missingId;
      }

      id = R.id.zone_info_message;
      TextView zoneInfoMessage = ViewBindings.findChildViewById(rootView, id);
      if (zoneInfoMessage == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all twenty-six lookups succeed, so a missing
      // child is reported before a wrong root type.
      return new TicketSuggestionViewBinding((LinearLayout) rootView, additionalConsumer,
          additionalConsumerInfo, additionalInfo, additionalProductList, buttonAdditional,
          buttonAdult, buttonChild, buttonGroup, buttonU21, carriageInfo, consumerButtons,
          consumerInfo, deprecation, dialogText, errorPast, headline, image, info, loadingProgress,
          productList, suggestion, termsOfCarriageInfo, zoneInfo, zoneInfoIcon, zoneInfoIconWarning,
          zoneInfoMessage);
    }
    // getResourceName turns the int ID into its package:type/entry form. For example, a missing
    // zone_info_message gives a name ending in id/zone_info_message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure surfaces as a NullPointerException carrying that name. Only the first missing ID in
    // lookup order is reported: if both headline and image are absent, the message names headline.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

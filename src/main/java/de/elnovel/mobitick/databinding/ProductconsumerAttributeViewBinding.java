/*
 * Wraps the productconsumer_attribute_view layout, exposing its eight required children, including
 * the project's ButtonGroupView, as typed final fields. Both inflate overloads create the view
 * tree and pass its root to bind. bind checks each ID in turn and throws on the first one absent;
 * otherwise the private constructor stores the references.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.ButtonGroupView;

public final class ProductconsumerAttributeViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * R.id.buttons also names a ConstraintLayout in the product detail layout; the lookup in bind is
   * scoped to this root, so here the view under that ID must be a ButtonGroupView or the
   * assignment throws a ClassCastException.
   */
  @NonNull
  public final ButtonGroupView buttons;

  @NonNull
  public final AppCompatImageView consumerInfo;

  @NonNull
  public final TextView fixed;

  @NonNull
  public final ImageView moduleIcon;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout value;

  @NonNull
  public final ConstraintLayout zonesContent;

  /**
   * Reachable only through bind, which guarantees every argument is non-null.
   */
  private ProductconsumerAttributeViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ButtonGroupView buttons, @NonNull AppCompatImageView consumerInfo,
      @NonNull TextView fixed, @NonNull ImageView moduleIcon, @NonNull View separator,
      @NonNull TextView title, @NonNull LinearLayout value,
      @NonNull ConstraintLayout zonesContent) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.consumerInfo = consumerInfo;
    this.fixed = fixed;
    this.moduleIcon = moduleIcon;
    this.separator = separator;
    this.title = title;
    this.value = value;
    this.zonesContent = zonesContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductconsumerAttributeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductconsumerAttributeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while attachToRoot is false lets the inflater derive layout params from
    // it. When attachToParent is true the root is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.productconsumer_attribute_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductconsumerAttributeViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks to the throw below with id still holding the missing ID; for example,
    // a missing module_icon leaves id at R.id.module_icon.
    missingId: {
      id = R.id.buttons;
      ButtonGroupView buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.consumer_info;
      AppCompatImageView consumerInfo = ViewBindings.findChildViewById(rootView, id);
      if (consumerInfo == null) {
        break missingId;
      }

      id = R.id.fixed;
      TextView fixed = ViewBindings.findChildViewById(rootView, id);
      if (fixed == null) {
        break missingId;
      }

      id = R.id.module_icon;
      ImageView moduleIcon = ViewBindings.findChildViewById(rootView, id);
      if (moduleIcon == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value;
      LinearLayout value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.zones_content;
      ConstraintLayout zonesContent = ViewBindings.findChildViewById(rootView, id);
      if (zonesContent == null) {
        break missingId;
      }

      // Succeeds only if the layout's root is a ConstraintLayout; otherwise this cast throws a
      // ClassCastException.
      return new ProductconsumerAttributeViewBinding((ConstraintLayout) rootView, buttons,
          consumerInfo, fixed, moduleIcon, separator, title, value, zonesContent);
    }
    // Converts the numeric id to its resource name so the exception names the view instead of
    // showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

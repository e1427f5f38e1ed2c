/*
 * Wraps an inflated deprecation notice layout with a ConstraintLayout root and exposes its button,
 * message, title and validity message. inflate builds the view tree and hands it to bind, which
 * checks each child in a fixed order and throws on the first absent one. The container field is
 * the root itself rather than a child.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding for the deprecation_view layout.
 * 
 */
public final  class DeprecationViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Checked first in bind, so when it is missing it is the one named in the error, whatever else
   * is missing.
   */
  public final AppCompatButton button;

  public final ConstraintLayout container;

  public final AppCompatTextView message;

  public final AppCompatTextView title;

  public final AppCompatTextView validityMessage;

  private DeprecationViewBinding(ConstraintLayout rootView,
      AppCompatButton button, ConstraintLayout container,
      AppCompatTextView message, AppCompatTextView title,
      AppCompatTextView validityMessage) {
    this.rootView = rootView;
    this.button = button;
    this.container = container;
    this.message = message;
    this.title = title;
    this.validityMessage = validityMessage;
  }

  public View getRoot() {
    return getRootLayout();
  }

  /**
   * Returns the root captured in bind. The same instance is also exposed as container.
   */
  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public static DeprecationViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches by itself; with attachToParent true the root is added to parent
   * explicitly, which needs a non-null parent.
   */
  public static DeprecationViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.deprecation_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DeprecationViewBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.button;
      AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // Casting the root here raises ClassCastException if the layout root is not a
      // ConstraintLayout, but only once the button lookup has passed.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.message;
      AppCompatTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.validity_message;
      AppCompatTextView validityMessage = ViewBindings.findChildViewById(rootView, id);
      if (validityMessage == null) {
        break missingId;
      }

      return new DeprecationViewBinding((ConstraintLayout) rootView, button, container, message,
          title, validityMessage);
    }
    // Builds the message from the id of the failed lookup. If validity_message is the only absent
    // child, all three earlier checks pass and the message names validity_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the receipt_email_dialog layout, a top-level FrameLayout containing a loading container, a
 * success container with a close button, and an error container with a message text and a close
 * button. inflate builds the tree, and bind resolves the six children by ID into final fields.
 * bind throws if any child is absent. The code here sets no content or visibility on any of these
 * views.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elnovel.mobitick.R;

public final class ReceiptEmailDialogBinding implements ViewBinding {
  /**
   * Reached through getRoot typed as FrameLayout; bind casts the inflated root to this type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button errorClose;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final Button successClose;

  @NonNull
  public final LinearLayout successContainer;

  /**
   * Reached only from bind, once all six lookups are non-null.
   */
  private ReceiptEmailDialogBinding(@NonNull FrameLayout rootView, @NonNull Button errorClose,
      @NonNull LinearLayout errorContainer, @NonNull TextView errorMessage,
      @NonNull LinearLayout loadingContainer, @NonNull Button successClose,
      @NonNull LinearLayout successContainer) {
    this.rootView = rootView;
    this.errorClose = errorClose;
    this.errorContainer = errorContainer;
    this.errorMessage = errorMessage;
    this.loadingContainer = loadingContainer;
    this.successClose = successClose;
    this.successContainer = successContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptEmailDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiptEmailDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root and not the parent.
    // Attaching, when asked for, is done by addView.
    View root = inflater.inflate(R.layout.receipt_email_dialog, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptEmailDialogBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing ID is reported.
    int id;
    // The lookups run error_close, error_container, error_message, loading_container,
    // success_close, success_container. This order decides which ID is reported when several are
    // missing. Each search runs from the root, so it finds a view however deeply it sits inside
    // the containers.
    missingId: {
      id = R.id.error_close;
      Button errorClose = ViewBindings.findChildViewById(rootView, id);
      if (errorClose == null) {
        break missingId;
      }

      id = R.id.error_container;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.loading_container;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.success_close;
      Button successClose = ViewBindings.findChildViewById(rootView, id);
      if (successClose == null) {
        break missingId;
      }

      id = R.id.success_container;
      LinearLayout successContainer = ViewBindings.findChildViewById(rootView, id);
      if (successContainer == null) {
        break missingId;
      }

      // Casting to FrameLayout throws ClassCastException if the layout's top element is of another
      // type.
      return new ReceiptEmailDialogBinding((FrameLayout) rootView, errorClose, errorContainer,
          errorMessage, loadingContainer, successClose, successContainer);
    }
    // id still holds the ID of the failed lookup. For example, with loading_container missing, the
    // message names loading_container, and success_close and success_container are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds the views of the generic_dialog layout: a headline, body text, an image, close and
 * extra-action texts, and an info link with its own image. bind looks up all seven by id, stops at
 * the first one it cannot find and throws a NullPointerException naming it, so a binding never
 * carries a missing view. The two inflate overloads only create the root and pass it to bind; they
 * never touch the views' content.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all")
public final class GenericDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * close and extraButton are typed as TextView, so bind accepts any TextView subclass under those
   * ids, Button included.
   */
  @NonNull
  public final TextView close;

  @NonNull
  public final TextView dialogText;

  @NonNull
  public final TextView extraButton;

  @NonNull
  public final TextView headline;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView infoLink;

  @NonNull
  public final ImageView infoLinkImage;

  private GenericDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView close,
      @NonNull TextView dialogText, @NonNull TextView extraButton, @NonNull TextView headline,
      @NonNull ImageView image, @NonNull TextView infoLink, @NonNull ImageView infoLinkImage) {
    this.rootView = rootView;
    this.close = close;
    this.dialogText = dialogText;
    this.extraButton = extraButton;
    this.headline = headline;
    this.image = image;
    this.infoLink = infoLink;
    this.infoLinkImage = infoLinkImage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the dialog's root. Attaching happens
    // afterwards through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.generic_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericDialogBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order. If only info_link_image is missing, six lookups succeed and
    // the seventh breaks out with id still equal to R.id.info_link_image.
    missingId: {
      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.dialog_text;
      TextView dialogText = ViewBindings.findChildViewById(rootView, id);
      if (dialogText == null) {
        break missingId;
      }

      id = R.id.extra_button;
      TextView extraButton = ViewBindings.findChildViewById(rootView, id);
      if (extraButton == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.info_link;
      TextView infoLink = ViewBindings.findChildViewById(rootView, id);
      if (infoLink == null) {
        break missingId;
      }

      id = R.id.info_link_image;
      ImageView infoLinkImage = ViewBindings.findChildViewById(rootView, id);
      if (infoLinkImage == null) {
        break missingId;
      }

      // The cast expects the root to be a ConstraintLayout and throws ClassCastException for any
      // other root type.
      return new GenericDialogBinding((ConstraintLayout) rootView, close, dialogText, extraButton,
          headline, image, infoLink, infoLinkImage);
    }
    // The exception type signals a missing view rather than a null argument; its message carries
    // the full resource name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the marquee_image_left_view layout and exposes one required image child. The root is
 * exposed twice: once through getRoot and once as the public constraintlayout field. bind casts
 * the root first and then looks up the image by id, throwing if the image is absent.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

public final class MarqueeImageLeftViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintlayout;

  @NonNull
  public final AppCompatImageView image;

  private MarqueeImageLeftViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintlayout, @NonNull AppCompatImageView image) {
    this.rootView = rootView;
    this.constraintlayout = constraintlayout;
    this.image = image;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarqueeImageLeftViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarqueeImageLeftViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation; a non-null parent only lends layout params.
    // When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.marquee_image_left_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarqueeImageLeftViewBinding bind(@NonNull View rootView) {
    // The root itself becomes this field's value, so constraintlayout and getRoot return the same
    // object. A root of another type fails here with ClassCastException before any child lookup
    // runs.
    ConstraintLayout constraintlayout = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new MarqueeImageLeftViewBinding((ConstraintLayout) rootView, constraintlayout, image);
    }
    // Reached only when the image lookup returns null. id still holds R.id.image, and the message
    // names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

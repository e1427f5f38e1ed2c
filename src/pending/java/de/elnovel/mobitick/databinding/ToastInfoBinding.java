package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import de.elnovel.mobitick.R;

/**
 * The type Toast info binding.
 */
public final class ToastInfoBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The Image view.
   */
  @NonNull
  public final AppCompatImageView imageView;

  /**
   * The Msg.
   */
  @NonNull
  public final TextView msg;

  /**
   * Only bind calls this, after checking imageView and msg for null.
   */
  private ToastInfoBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView imageView,
      @NonNull TextView msg) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.msg = msg;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate toast info binding.
   *
   * @param inflater the inflater
   * @return the toast info binding
   */
  @NonNull
  public static ToastInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached view; the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate toast info binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the toast info binding
   */
  @NonNull
  public static ToastInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the toast root rather than parent. A non-null
    // parent still supplies the layout params.
    View root = inflater.inflate(R.layout.toast_info, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind toast info binding.
   *
   * @param rootView the root view
   * @return the toast info binding
   */
  @NonNull
  public static ToastInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Only imageView and msg are checked, the same ids the error and success toast bindings check.
    // So bind alone cannot tell a root from one of those layouts apart.
    missingId: {
      id = R.id.imageView;
      AppCompatImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.msg;
      TextView msg = rootView.findViewById(id);
      if (msg == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a RelativeLayout.
      return new ToastInfoBinding((RelativeLayout) rootView, imageView, msg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

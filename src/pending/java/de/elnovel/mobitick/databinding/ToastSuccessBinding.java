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
 * The type Toast success binding.
 */
public final class ToastSuccessBinding {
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
  private ToastSuccessBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imageView, @NonNull TextView msg) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.msg = msg;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate toast success binding.
   *
   * @param inflater the inflater
   * @return the toast success binding
   */
  @NonNull
  public static ToastSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached view; the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate toast success binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the toast success binding
   */
  @NonNull
  public static ToastSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the toast root rather than parent. A non-null
    // parent still supplies the layout params.
    View root = inflater.inflate(R.layout.toast_success, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind toast success binding.
   *
   * @param rootView the root view
   * @return the toast success binding
   */
  @NonNull
  public static ToastSuccessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Only imageView and msg are checked, the same ids the error and info toast bindings check. So
    // bind alone cannot tell a root from one of those layouts apart.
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
      return new ToastSuccessBinding((RelativeLayout) rootView, imageView, msg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

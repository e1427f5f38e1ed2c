/*
 * Gives typed access to the favorite_create layout: a name input, save and cancel buttons, a
 * title, a message and an error text. bind resolves six children by id in a fixed order and throws
 * a NullPointerException naming the first one absent. favoriteView needs no lookup. inflate either
 * leaves the new root detached or, on request, adds it to the given parent before binding.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

@SuppressWarnings("all")
public final class FavoriteCreateBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final TextView errorMessage;

  /**
   * Always the same object as rootView, published under a second, public name.
   */
  @NonNull
  public final ConstraintLayout favoriteView;

  @NonNull
  public final EditText inputName;

  @NonNull
  public final TextView message;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final TextView title;

  private FavoriteCreateBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancelBtn,
      @NonNull TextView errorMessage, @NonNull ConstraintLayout favoriteView,
      @NonNull EditText inputName, @NonNull TextView message, @NonNull Button saveBtn,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.errorMessage = errorMessage;
    this.favoriteView = favoriteView;
    this.inputName = inputName;
    this.message = message;
    this.saveBtn = saveBtn;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoriteCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, not the parent. addView
    // then attaches it by hand, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.favorite_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteCreateBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup. If, for instance, input_name is absent while
    // cancel_btn and error_message exist, the thrown message names input_name.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      // The root layout itself is the favorite view.
      ConstraintLayout favoriteView = (ConstraintLayout) rootView;

      id = R.id.input_name;
      EditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.save_btn;
      Button saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is cast twice, once for favoriteView and once here, so both fields hold the same
      // ConstraintLayout. A root of another type already fails at the earlier cast.
      return new FavoriteCreateBinding((ConstraintLayout) rootView, cancelBtn, errorMessage,
          favoriteView, inputName, message, saveBtn, title);
    }
    // Reached only by a break, with id holding the missing view's id, which getResourceName
    // expands to its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

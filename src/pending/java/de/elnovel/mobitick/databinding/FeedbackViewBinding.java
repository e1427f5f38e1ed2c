/*
 * Binds feedback_view, a ConstraintLayout root holding a description text, a title text and the
 * app's MenuComposeView. inflate hands the new root to bind. bind looks up description, menu and
 * title through ViewFinder in that order and throws on the first one missing.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.MenuComposeView;

import p4.ViewFinder;

public final class FeedbackViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final MenuComposeView menu;

  @NonNull
  public final TextView title;

  /**
   * Private; bind is the only caller, and it passes only non-null lookup results.
   */
  private FeedbackViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView description,
      @NonNull MenuComposeView menu, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.menu = menu;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedbackViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is not attached during inflation; a non-null parent only supplies layout params.
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.feedback_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedbackViewBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in `id`.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = ViewFinder.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.menu;
      MenuComposeView menu = ViewFinder.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FeedbackViewBinding((ConstraintLayout) rootView, description, menu, title);
    }
    // Example: if description is found but menu is not, title is never looked up, and the message
    // names menu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

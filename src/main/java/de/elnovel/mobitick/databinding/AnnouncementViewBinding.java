/*
 * Wraps an inflated announcement layout whose root is a ConstraintLayout and exposes its close
 * button, link button, message, title and updated text as final fields. Callers either use
 * inflate, which always ends in bind, or call bind on a root they already hold. bind checks every
 * child for null before the private constructor runs, so a returned binding carries no null view.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

/**
 * A view binding for the announcement_view layout.
 * 
 */
public final  class AnnouncementViewBinding {
  /**
   * Same object as container; it is kept with its concrete type so getRootLayout can return it
   * without a cast.
   */
  private final ConstraintLayout rootView;

  public final AppCompatImageView closeButton;

  /**
   * Not found by id: bind fills it with the root view itself, so container and getRootLayout()
   * return the same instance.
   */
  public final ConstraintLayout container;

  public final AppCompatButton linkButton;

  public final AppCompatTextView message;

  public final AppCompatTextView title;

  public final 
 TextView updated;

  /**
   * Private, so bind is the only way to build an instance, and it calls this only after every
   * lookup has succeeded.
   */
  private AnnouncementViewBinding(ConstraintLayout rootView,
      AppCompatImageView closeButton, ConstraintLayout container,
      AppCompatButton linkButton, AppCompatTextView message,
      AppCompatTextView title, TextView updated) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.container = container;
    this.linkButton = linkButton;
    this.message = message;
    this.title = title;
    this.updated = updated;
  }

  /**
   * Returns the same object as getRootLayout, typed as a plain View for callers that only need to
   * add it to a hierarchy.
   */
  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public static AnnouncementViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater always gets false for attaching, so parent only supplies layout parameters;
   * attaching happens afterwards through addView. Passing true with a null parent fails with a
   * NullPointerException at addView.
   */
  public static AnnouncementViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.announcement_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AnnouncementViewBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The cast runs only after close_button is found, so a missing close button is reported
      // before a root of the wrong type raises ClassCastException.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.link_button;
      AppCompatButton linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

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

      id = R.id.updated;
      TextView updated = ViewBindings.findChildViewById(rootView, id);
      if (updated == null) {
        break missingId;
      }

      return new AnnouncementViewBinding((ConstraintLayout) rootView, closeButton, container,
          linkButton, message, title, updated);
    }
    // id still holds the lookup that failed. For example, if message is absent, close_button and
    // link_button pass, id is R.id.message, and the text ends with its full name in the form
    // <package>:id/message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the plan_list_entry layout to typed fields for a buttons container, a download image, a
 * progress bar, and size and title texts, with the root ConstraintLayout also serving as content.
 * inflate creates the layout and hands its root to bind. bind checks the looked-up children in
 * order and builds the instance only when none is absent; otherwise it throws, naming the first
 * missing id.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import i4.a_2;

public final class PlanListEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout buttons;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final AppCompatImageView download;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView title;

  private PlanListEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout buttons, @NonNull ConstraintLayout content,
      @NonNull AppCompatImageView download, @NonNull ProgressBar loading, @NonNull TextView size,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.content = content;
    this.download = download;
    this.loading = loading;
    this.size = size;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanListEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlanListEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new root itself, which bind needs; the parent,
    // when given, still supplies layout params.
    View root = inflater.inflate(de.elnovel.mobitick.R.layout.plan_list_entry, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanListEntryBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.buttons;
      ConstraintLayout buttons = (ConstraintLayout) a_2.a(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      // content is the root itself, not a child, so it needs no lookup or null check, and id still
      // holds R.id.buttons at this point.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.download;
      AppCompatImageView download = (AppCompatImageView) a_2.a(rootView, id);
      if (download == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = (ProgressBar) a_2.a(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = (TextView) a_2.a(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) a_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView and content refer to the same object, and the cast assumes a ConstraintLayout
      // root.
      return new PlanListEntryBinding((ConstraintLayout) rootView, buttons, content, download,
          loading, size, title);
    }
    // For example, if buttons, download and loading are found but size is not, id is R.id.size and
    // the thrown message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

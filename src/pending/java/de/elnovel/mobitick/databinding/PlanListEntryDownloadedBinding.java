/*
 * Binds the plan_list_entry_downloaded layout to typed fields for an open icon, a thumbnail, and
 * size, title and update texts, with the root ConstraintLayout also exposed as content. inflate
 * creates the layout and calls bind. bind checks each looked-up child in order and either builds
 * the instance or throws for the first missing id.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import i4.a_2;

public final class PlanListEntryDownloadedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final AppCompatImageView open;

  @NonNull
  public final TextView size;

  @NonNull
  public final AppCompatImageView thumbnail;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView update;

  private PlanListEntryDownloadedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout content, @NonNull AppCompatImageView open, @NonNull TextView size,
      @NonNull AppCompatImageView thumbnail, @NonNull TextView title, @NonNull TextView update) {
    this.rootView = rootView;
    this.content = content;
    this.open = open;
    this.size = size;
    this.thumbnail = thumbnail;
    this.title = title;
    this.update = update;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanListEntryDownloadedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlanListEntryDownloadedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; with attachToRoot false, the
    // returned view is the new root and not the parent.
    View root = inflater.inflate(de.elnovel.mobitick.R.layout.plan_list_entry_downloaded, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanListEntryDownloadedBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      // content is the root itself, taken before id is first assigned; it needs no lookup, so the
      // first id that can be reported is R.id.open.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.open;
      AppCompatImageView open = (AppCompatImageView) a_2.a(rootView, id);
      if (open == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = (TextView) a_2.a(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.thumbnail;
      AppCompatImageView thumbnail = (AppCompatImageView) a_2.a(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) a_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.update;
      TextView update = (TextView) a_2.a(rootView, id);
      if (update == null) {
        break missingId;
      }

      // content and rootView are the same object, and both are cast to ConstraintLayout.
      return new PlanListEntryDownloadedBinding((ConstraintLayout) rootView, content, open, size,
          thumbnail, title, update);
    }
    // Every break follows an assignment to id, so id is always set here. For example, a missing
    // thumbnail leaves id at R.id.thumbnail, and title and update go unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the ticket_list_ticket layout: a ConstraintLayout root plus three more ConstraintLayout
 * references (container, content, iconContainer), an AppCompatImageView image and two TextViews,
 * info and title. Both inflate overloads delegate to bind. bind looks up the six views in the
 * order container, content, icon_container, image, info, title and builds the binding only when
 * all are found. The first null result ends the search with a NullPointerException naming that id.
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

public final class TicketListTicketBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ConstraintLayout iconContainer;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView info;

  @NonNull
  public final TextView title;

  /**
   * The parameter order must match the call at the end of bind. The three ConstraintLayout
   * parameters, like the two TextView ones, could be swapped without a compile error and would
   * then bind the wrong views.
   */
  private TicketListTicketBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ConstraintLayout content,
      @NonNull ConstraintLayout iconContainer, @NonNull AppCompatImageView image,
      @NonNull TextView info, @NonNull TextView title) {
    this.rootView = rootView;
    this.container = container;
    this.content = content;
    this.iconContainer = iconContainer;
    this.image = image;
    this.info = info;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketListTicketBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TicketListTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; the lines below attach the view and need a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ticket_list_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketListTicketBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    missingId: {
      // If container and image were both missing, the error would name container: it is checked
      // first, and the block is left before image is ever looked up.
      id = R.id.container;
      ConstraintLayout container = a_2.a(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = a_2.a(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.icon_container;
      ConstraintLayout iconContainer = a_2.a(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = a_2.a(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = a_2.a(rootView, id);
      if (info == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = a_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new TicketListTicketBinding((ConstraintLayout) rootView, container, content,
          iconContainer, image, info, title);
    }
    // id is the last one assigned before the failed check, rendered as a package:type/entry
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

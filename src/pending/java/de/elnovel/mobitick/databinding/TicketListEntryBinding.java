package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;

/**
 * The type Ticket list entry binding.
 */
public final class TicketListEntryBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Container.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * The Content.
   */
  @NonNull
  public final ConstraintLayout content;

  /**
   * The Date.
   */
  @NonNull
  public final TextView date;

  /**
   * The Image.
   */
  @NonNull
  public final AppCompatImageView image;

  /**
   * The Info.
   */
  @NonNull
  public final TextView info;

  /**
   * The Menu.
   */
  @NonNull
  public final AppCompatImageView menu;

  /**
   * The Title.
   */
  @NonNull
  public final TextView title;

  /**
   * Only bind calls this, after checking all seven views for null, so every public field is
   * non-null.
   */
  private TicketListEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ConstraintLayout content,
      @NonNull TextView date, @NonNull AppCompatImageView image, @NonNull TextView info,
      @NonNull AppCompatImageView menu, @NonNull TextView title) {
    this.rootView = rootView;
    this.container = container;
    this.content = content;
    this.date = date;
    this.image = image;
    this.info = info;
    this.menu = menu;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate ticket list entry binding.
   *
   * @param inflater the inflater
   * @return the ticket list entry binding
   */
  @NonNull
  public static TicketListEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a detached entry; the caller must add getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate ticket list entry binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the ticket list entry binding
   */
  @NonNull
  public static TicketListEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the entry root instead of parent, which bind
    // requires. A non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.ticket_list_entry, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind ticket list entry binding.
   *
   * @param rootView the root view
   * @return the ticket list entry binding
   */
  @NonNull
  public static TicketListEntryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookup order is container, content, date, image, info, menu, title. The first null ends
    // the block and later ids go unchecked.
    missingId: {
      id = R.id.container;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.info;
      TextView info = rootView.findViewById(id);
      if (info == null) {
        break missingId;
      }

      id = R.id.menu;
      AppCompatImageView menu = rootView.findViewById(id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new TicketListEntryBinding((ConstraintLayout) rootView, container, content, date,
          image, info, menu, title);
    }
    // The id still holds the failing lookup. For example, a missing menu gives a message ending in
    // ":id/menu".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

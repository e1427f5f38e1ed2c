/*
 * Binds favorites_edit_entry_view: a ConstraintLayout root with a delete button image, an icon
 * image, a ConstraintLayout named iconContainer and a name text. bind resolves the four children
 * through ViewFinder in field order. It builds the binding only when all four are found; the first
 * absent child ends the lookup with an exception naming its id.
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

import p4.ViewFinder;

public final class FavoritesEditEntryViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView deleteButton;

  @NonNull
  public final AppCompatImageView icon;

  /**
   * Looked up by id like the other children. MarqueeImageLeftViewBinding's constraintlayout field,
   * by contrast, is the root itself.
   */
  @NonNull
  public final ConstraintLayout iconContainer;

  @NonNull
  public final TextView name;

  private FavoritesEditEntryViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView deleteButton, @NonNull AppCompatImageView icon,
      @NonNull ConstraintLayout iconContainer, @NonNull TextView name) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.icon = icon;
    this.iconContainer = iconContainer;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritesEditEntryViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoritesEditEntryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached with the parent used only for layout params. Passing attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.favorites_edit_entry_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoritesEditEntryViewBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in `id`.
    int id;
    missingId: {
      id = R.id.delete_button;
      AppCompatImageView deleteButton = ViewFinder.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewFinder.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_container;
      ConstraintLayout iconContainer = ViewFinder.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewFinder.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new FavoritesEditEntryViewBinding((ConstraintLayout) rootView, deleteButton, icon,
          iconContainer, name);
    }
    // Example: if delete_button and icon are found but icon_container is absent, name is skipped,
    // and the message names icon_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

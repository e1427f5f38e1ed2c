package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.IconView;

/**
 * The type Agb list entry binding.
 */
public final class AgbListEntryBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Agb icon.
   */
  @NonNull
  public final IconView agbIcon;

  /**
   * The Agb title.
   */
  @NonNull
  public final TextView agbTitle;

  /**
   * The Check.
   */
  @NonNull
  public final CheckBox check;

  /**
   * Only bind calls this, after checking every view for null, so each public field is always
   * non-null.
   */
  private AgbListEntryBinding(@NonNull ConstraintLayout rootView, @NonNull IconView agbIcon,
      @NonNull TextView agbTitle, @NonNull CheckBox check) {
    this.rootView = rootView;
    this.agbIcon = agbIcon;
    this.agbTitle = agbTitle;
    this.check = check;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate agb list entry binding.
   *
   * @param inflater the inflater
   * @return the agb list entry binding
   */
  @NonNull
  public static AgbListEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates an entry with no parent; the caller must add getRoot() to a view group itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate agb list entry binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the agb list entry binding
   */
  @NonNull
  public static AgbListEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the entry root, not parent, which bind needs. A
    // non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.agb_list_entry, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind agb list entry binding.
   *
   * @param rootView the root view
   * @return the agb list entry binding
   */
  @NonNull
  public static AgbListEntryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The views are looked up in the order agb_icon, agb_title, check, and only the first missing
    // one is reported.
    missingId: {
      id = R.id.agb_icon;
      IconView agbIcon = rootView.findViewById(id);
      if (agbIcon == null) {
        break missingId;
      }

      id = R.id.agb_title;
      TextView agbTitle = rootView.findViewById(id);
      if (agbTitle == null) {
        break missingId;
      }

      id = R.id.check;
      CheckBox check = rootView.findViewById(id);
      if (check == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout.
      return new AgbListEntryBinding((ConstraintLayout) rootView, agbIcon, agbTitle, check);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

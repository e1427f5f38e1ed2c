/*
 * Wraps an inflated dialog layout whose root is a ConstraintLayout and exposes its close button,
 * divider, menu and title. inflate inflates the layout and then binds it; bind looks up the four
 * children in order and throws on the first one that is absent. Only after all four succeed is the
 * root cast and the binding built.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.MenuView;

import i4.a_2;

/**
 * A view binding for the agb_dialog layout.
 * 
 */
public final  class AgbDialogBinding {
  private final ConstraintLayout rootView;

  public final AppCompatImageView closeButton;

  /**
   * Typed as plain View, so callers get none of a subclass's methods through this field.
   */
  public final View divider;

  public final MenuView menu;

  public final 
 TextView title;

  private AgbDialogBinding(ConstraintLayout rootView,
      AppCompatImageView closeButton, View divider, MenuView menu,
      TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.divider = divider;
    this.menu = menu;
    this.title = title;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public static AgbDialogBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches by itself; with attachToParent true the root is added to parent
   * afterwards, so a null parent then throws at addView.
   */
  public static AgbDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.agb_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AgbDialogBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.close_button;
      AppCompatImageView closeButton = a_2.a(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.divider;
      // As with each lookup, a null result ends the block with id already set to the failed id,
      // here divider.
      View divider = a_2.a(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.menu;
      MenuView menu = a_2.a(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = a_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast here, after every child check, so a missing child is reported before a
      // wrong root type could raise ClassCastException.
      return new AgbDialogBinding((ConstraintLayout) rootView, closeButton, divider, menu, title);
    }
    // For example, if menu and title are both absent, the menu check runs first, so the message
    // names menu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

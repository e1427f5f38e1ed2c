/*
 * Binds the ticket_list_view layout: a ConstraintLayout root with a ProgressBar loading, a
 * RecyclerView ticketsView and the TextViews empty, loadingMessage, notloggedin and title. No
 * content or visibility is set here; the binding only resolves the six views. bind checks them in
 * the order empty, loading, loading_message, notloggedin, tickets_view, title and throws a
 * NullPointerException naming the first id whose lookup is null.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import i4.a_2;

public final class TicketListViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView empty;

  /**
   * Together with ticketsView, one of the two children that are not TextViews; changing its type
   * in the layout means changing this declaration, the constructor and the bind step together.
   */
  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView loadingMessage;

  @NonNull
  public final TextView notloggedin;

  /**
   * Found as a child under the root, unlike SoftwareLicensesListViewBinding, where the root itself
   * is the list.
   */
  @NonNull
  public final RecyclerView ticketsView;

  @NonNull
  public final TextView title;

  /**
   * The parameter order must match the argument list at the end of bind; the four TextView
   * parameters could be swapped without a compile error.
   */
  private TicketListViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView empty,
      @NonNull ProgressBar loading, @NonNull TextView loadingMessage,
      @NonNull TextView notloggedin, @NonNull RecyclerView ticketsView, @NonNull TextView title) {
    this.rootView = rootView;
    this.empty = empty;
    this.loading = loading;
    this.loadingMessage = loadingMessage;
    this.notloggedin = notloggedin;
    this.ticketsView = ticketsView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TicketListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.ticket_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketListViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.empty;
      TextView empty = a_2.a(rootView, id);
      if (empty == null) {
        break missingId;
      }

      // For example, if loading and title were both missing, the message would name loading,
      // because the block is left at its check before title is reached.
      id = R.id.loading;
      ProgressBar loading = a_2.a(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_message;
      TextView loadingMessage = a_2.a(rootView, id);
      if (loadingMessage == null) {
        break missingId;
      }

      id = R.id.notloggedin;
      TextView notloggedin = a_2.a(rootView, id);
      if (notloggedin == null) {
        break missingId;
      }

      id = R.id.tickets_view;
      RecyclerView ticketsView = a_2.a(rootView, id);
      if (ticketsView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = a_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all six lookups are non-null; throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new TicketListViewBinding((ConstraintLayout) rootView, empty, loading, loadingMessage,
          notloggedin, ticketsView, title);
    }
    // getResourceName produces the package:type/entry name and throws Resources.NotFoundException
    // for an id these resources lack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the cart_view layout: a ConstraintLayout with fourteen required children, among them a
 * progress indicator, several message texts, the payment method row, a RecyclerView of entries and
 * the app's own ActionButton. bind checks the ids one by one in the alphabetical order of the
 * fields and throws a NullPointerException naming the first one missing. When all fourteen are
 * present it passes them, in the same order, to the private constructor. The inflate overloads
 * differ only in whether the new root is given a parent and added to it.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.ActionButton;

import androidx.viewbinding.ViewBindings;

public final class CartViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar actionProgress;

  @NonNull
  public final TextView agbs;

  @NonNull
  public final ConstraintLayout buttons;

  /**
   * Typed as the app's ActionButton, so the view found under buy_button must be that class or a
   * subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final ActionButton buyButton;

  @NonNull
  public final AppCompatImageView deleteAll;

  @NonNull
  public final AppCompatImageView divider;

  @NonNull
  public final TextView emptyCartMsg;

  @NonNull
  public final TextView errorMsg;

  @NonNull
  public final TextView infoMsg;

  @NonNull
  public final TextView paymentMethod;

  /**
   * paymentMethodEdit is typed as plain ImageView, unlike deleteAll and divider, so any ImageView,
   * including an AppCompatImageView, satisfies this lookup.
   */
  @NonNull
  public final ImageView paymentMethodEdit;

  @NonNull
  public final TextView paymentMethodValue;

  @NonNull
  public final RecyclerView ticketList;

  @NonNull
  public final TextView title;

  @NonNull
  public static CartViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CartViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The false flag keeps inflate from attaching the view, so the return value is the cart view
    // itself; a non-null parent still provides its layout parameters.
    View root = inflater.inflate(R.layout.cart_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CartViewBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so the break leaves id pointing at the missing
    // view. Example: if error_msg and title are both absent, the search stops at error_msg, and
    // only that id appears in the message.
    missingId: {
      id = R.id.action_progress;
      ProgressBar actionProgress = ViewBindings.findChildViewById(rootView, id);
      if (actionProgress == null) {
        break missingId;
      }

      id = R.id.agbs;
      TextView agbs = ViewBindings.findChildViewById(rootView, id);
      if (agbs == null) {
        break missingId;
      }

      id = R.id.buttons;
      ConstraintLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.buy_button;
      // The generic lookup casts the result to ActionButton when it is assigned; a plain view
      // carrying this id raises ClassCastException rather than the missing-view error.
      ActionButton buyButton = ViewBindings.findChildViewById(rootView, id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.delete_all;
      AppCompatImageView deleteAll = ViewBindings.findChildViewById(rootView, id);
      if (deleteAll == null) {
        break missingId;
      }

      id = R.id.divider;
      AppCompatImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.empty_cart_msg;
      TextView emptyCartMsg = ViewBindings.findChildViewById(rootView, id);
      if (emptyCartMsg == null) {
        break missingId;
      }

      id = R.id.error_msg;
      TextView errorMsg = ViewBindings.findChildViewById(rootView, id);
      if (errorMsg == null) {
        break missingId;
      }

      id = R.id.info_msg;
      TextView infoMsg = ViewBindings.findChildViewById(rootView, id);
      if (infoMsg == null) {
        break missingId;
      }

      id = R.id.payment_method;
      TextView paymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethod == null) {
        break missingId;
      }

      id = R.id.payment_method_edit;
      ImageView paymentMethodEdit = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodEdit == null) {
        break missingId;
      }

      id = R.id.payment_method_value;
      TextView paymentMethodValue = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodValue == null) {
        break missingId;
      }

      id = R.id.ticket_list;
      // The RecyclerView is only found and stored here; no adapter or layout manager is set in
      // this class.
      RecyclerView ticketList = ViewBindings.findChildViewById(rootView, id);
      if (ticketList == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed; the cast requires the root passed to bind
      // to be a ConstraintLayout.
      return new CartViewBinding((ConstraintLayout) rootView, actionProgress, agbs, buttons,
          buyButton, deleteAll, divider, emptyCartMsg, errorMsg, infoMsg, paymentMethod,
          paymentMethodEdit, paymentMethodValue, ticketList, title);
    }
    // getResourceName yields the package:type/entry form of the missing id, which is appended to
    // the fixed message text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The constructor is private and only stores references, so bind remains the single path that
   * checks the views.
   */
  private CartViewBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar actionProgress,
      @NonNull TextView agbs, @NonNull ConstraintLayout buttons, @NonNull ActionButton buyButton,
      @NonNull AppCompatImageView deleteAll, @NonNull AppCompatImageView divider,
      @NonNull TextView emptyCartMsg, @NonNull TextView errorMsg, @NonNull TextView infoMsg,
      @NonNull TextView paymentMethod, @NonNull ImageView paymentMethodEdit,
      @NonNull TextView paymentMethodValue, @NonNull RecyclerView ticketList,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.actionProgress = actionProgress;
    this.agbs = agbs;
    this.buttons = buttons;
    this.buyButton = buyButton;
    this.deleteAll = deleteAll;
    this.divider = divider;
    this.emptyCartMsg = emptyCartMsg;
    this.errorMsg = errorMsg;
    this.infoMsg = infoMsg;
    this.paymentMethod = paymentMethod;
    this.paymentMethodEdit = paymentMethodEdit;
    this.paymentMethodValue = paymentMethodValue;
    this.ticketList = ticketList;
    this.title = title;
  }
}

/*
 * Wraps an inflated payment_method_view layout in an object whose public final fields point at its
 * child views, plus a nested binding for the element with id google. Callers either pass a
 * LayoutInflater to inflate, which inflates the layout and hands its root to bind, or pass an
 * already inflated root straight to bind. bind resolves thirty-one child ids one by one in a fixed
 * order and calls the private constructor only after every lookup has returned a view. A missing
 * id, or a root that is not a ConstraintLayout, ends in an exception instead of a binding.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

public final class PaymentMethodViewBinding {
  /**
   * Kept private and typed as ConstraintLayout because bind casts the root to that type; getRoot
   * is how callers reach it.
   */
  private final ConstraintLayout rootView;

  public final ImageView americanexpress;

  public final ImageView arrowRight;

  public final AppCompatImageView closeButton;

  public final View divider;

  public final View divider2;

  /**
   * Unlike the other fields this holds a binding object, not a view: bind finds the view with id
   * google and wraps it through BuyWithGooglepayButtonNoShadowBinding.bind.
   */
  public final BuyWithGooglepayButtonNoShadowBinding google;

  /**
   * A Guideline is a ConstraintLayout positioning helper, but it is required like the visible
   * views, so removing it from the layout makes bind throw.
   */
  public final Guideline guideline;

  public final AppCompatImageView image;

  public final ImageView mastercard;

  public final TextView message;

  public final FrameLayout mlogin;

  public final AppCompatImageView mloginIcon;

  public final ConstraintLayout mloginLogin;

  public final CardView mloginMethod;

  public final TextView mloginMethodDefaultPayment;

  public final View mloginMethodDivider;

  public final TextView mloginMethodOwner;

  public final TextView mloginMethodTitle;

  public final ConstraintLayout mloginMethods;

  public final ConstraintLayout mloginMethodsNoDefault;

  public final TextView mloginMethodsNoDefaultMessage;

  public final TextView mloginMethodsTitle;

  public final AppCompatImageView mloginbutton;

  public final TextView openPayment;

  public final AppCompatImageView openPaymentIcon;

  public final TextView or;

  public final TextView register;

  public final AppCompatImageView registerIcon;

  public final ImageView sepa;

  public final TextView title;

  public final ImageView visa;

  /**
   * Passes no parent, so the layout_* attributes on the layout's root element get no parent
   * LayoutParams to apply to; use the three-argument form when the parent is known.
   */
  public static PaymentMethodViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false and attaches by hand afterwards, so LayoutInflater still uses
   * parent to build the root's LayoutParams while the call yields the inflated root rather than
   * parent. parent must be non-null when attachToParent is true, since addView is called on it.
   */
  public static PaymentMethodViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.payment_method_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before bind, so if bind throws for a missing view the inflated root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Private and reached only from bind, after every view argument has passed its null check; it
   * stores references and does no other work.
   */
  private PaymentMethodViewBinding(ConstraintLayout rootView, ImageView americanexpress,
      ImageView arrowRight, AppCompatImageView closeButton, View divider, View divider2,
      BuyWithGooglepayButtonNoShadowBinding google, Guideline guideline, AppCompatImageView image,
      ImageView mastercard, TextView message, FrameLayout mlogin, AppCompatImageView mloginIcon,
      ConstraintLayout mloginLogin, CardView mloginMethod, TextView mloginMethodDefaultPayment,
      View mloginMethodDivider, TextView mloginMethodOwner, TextView mloginMethodTitle,
      ConstraintLayout mloginMethods, ConstraintLayout mloginMethodsNoDefault,
      TextView mloginMethodsNoDefaultMessage, TextView mloginMethodsTitle,
      AppCompatImageView mloginbutton, TextView openPayment, AppCompatImageView openPaymentIcon,
      TextView or, TextView register, AppCompatImageView registerIcon, ImageView sepa,
      TextView title, ImageView visa) {
    this.rootView = rootView;
    this.americanexpress = americanexpress;
    this.arrowRight = arrowRight;
    this.closeButton = closeButton;
    this.divider = divider;
    this.divider2 = divider2;
    this.google = google;
    this.guideline = guideline;
    this.image = image;
    this.mastercard = mastercard;
    this.message = message;
    this.mlogin = mlogin;
    this.mloginIcon = mloginIcon;
    this.mloginLogin = mloginLogin;
    this.mloginMethod = mloginMethod;
    this.mloginMethodDefaultPayment = mloginMethodDefaultPayment;
    this.mloginMethodDivider = mloginMethodDivider;
    this.mloginMethodOwner = mloginMethodOwner;
    this.mloginMethodTitle = mloginMethodTitle;
    this.mloginMethods = mloginMethods;
    this.mloginMethodsNoDefault = mloginMethodsNoDefault;
    this.mloginMethodsNoDefaultMessage = mloginMethodsNoDefaultMessage;
    this.mloginMethodsTitle = mloginMethodsTitle;
    this.mloginbutton = mloginbutton;
    this.openPayment = openPayment;
    this.openPaymentIcon = openPaymentIcon;
    this.or = or;
    this.register = register;
    this.registerIcon = registerIcon;
    this.sepa = sepa;
    this.title = title;
    this.visa = visa;
  }

  /**
   * Searches the descendants of rootView for each required id and casts rootView to
   * ConstraintLayout when building the result, so a root of another type ends in
   * ClassCastException, but only after all lookups succeed.
   */
  public static PaymentMethodViewBinding bind(View rootView) {
    // Looks up every required child view; the first missing one ends the lookup with an exception.
    int id;
    // Every successful path returns from inside this labeled block; leaving it by break means one
    // lookup failed and id still holds that lookup's id. The label and the String declared below
    // share the name missingId without clashing, because Java keeps labels in a separate
    // namespace.
    missingId: {
      // id is reassigned before each search so that it names the view being sought; for example,
      // if americanexpress is found but arrow_right is absent, the second break leaves id equal to
      // R.id.arrow_right and none of the remaining twenty-nine ids are searched.
      id = R.id.americanexpress;
      ImageView americanexpress = ViewBindings.findChildViewById(rootView, id);
      if (americanexpress == null) {
        break missingId;
      }

      id = R.id.arrow_right;
      ImageView arrowRight = ViewBindings.findChildViewById(rootView, id);
      if (arrowRight == null) {
        break missingId;
      }

      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.google;
      View google = ViewBindings.findChildViewById(rootView, id);
      if (google == null) {
        break missingId;
      }
      // The nested binding is created right after its view is found, so any exception from this
      // call leaves the method before guideline and the later ids are checked.
      BuyWithGooglepayButtonNoShadowBinding googleBinding = BuyWithGooglepayButtonNoShadowBinding.bind(google);

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.mastercard;
      ImageView mastercard = ViewBindings.findChildViewById(rootView, id);
      if (mastercard == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.mlogin;
      FrameLayout mlogin = ViewBindings.findChildViewById(rootView, id);
      if (mlogin == null) {
        break missingId;
      }

      id = R.id.mlogin_icon;
      AppCompatImageView mloginIcon = ViewBindings.findChildViewById(rootView, id);
      if (mloginIcon == null) {
        break missingId;
      }

      id = R.id.mlogin_login;
      ConstraintLayout mloginLogin = ViewBindings.findChildViewById(rootView, id);
      if (mloginLogin == null) {
        break missingId;
      }

      id = R.id.mlogin_method;
      CardView mloginMethod = ViewBindings.findChildViewById(rootView, id);
      if (mloginMethod == null) {
        break missingId;
      }

      id = R.id.mlogin_method_default_payment;
      TextView mloginMethodDefaultPayment = ViewBindings.findChildViewById(rootView, id);
      if (mloginMethodDefaultPayment == null) {
        break missingId;
      }

      id = R.id.mlogin_method_divider;
      View mloginMethodDivider = ViewBindings.findChildViewById(rootView, id);
      if (mloginMethodDivider == null) {
        break missingId;
      }

      id = R.id.mlogin_method_owner;
      TextView mloginMethodOwner = ViewBindings.findChildViewById(rootView, id);
      if (mloginMethodOwner == null) {
        break missingId;
      }

      id = R.id.mlogin_method_title;
      TextView mloginMethodTitle = ViewBindings.findChildViewById(rootView, id);
      if (mloginMethodTitle == null) {
        break missingId;
      }

      id = R.id.mlogin_methods;
      ConstraintLayout mloginMethods = ViewBindings.findChildViewById(rootView, id);
      if (mloginMethods == null) {
        break missingId;
      }

      id = R.id.mlogin_methods_no_default;
      ConstraintLayout mloginMethodsNoDefault = ViewBindings.findChildViewById(rootView, id);
      if (mloginMethodsNoDefault == null) {
        break missingId;
      }

      id = R.id.mlogin_methods_no_default_message;
      TextView mloginMethodsNoDefaultMessage = ViewBindings.findChildViewById(rootView, id);
      if (mloginMethodsNoDefaultMessage == null) {
        break missingId;
      }

      id = R.id.mlogin_methods_title;
      TextView mloginMethodsTitle = ViewBindings.findChildViewById(rootView, id);
      if (mloginMethodsTitle == null) {
        break missingId;
      }

      id = R.id.mloginbutton;
      AppCompatImageView mloginbutton = ViewBindings.findChildViewById(rootView, id);
      if (mloginbutton == null) {
        break missingId;
      }

      id = R.id.open_payment;
      TextView openPayment = ViewBindings.findChildViewById(rootView, id);
      if (openPayment == null) {
        break missingId;
      }

      id = R.id.open_payment_icon;
      AppCompatImageView openPaymentIcon = ViewBindings.findChildViewById(rootView, id);
      if (openPaymentIcon == null) {
        break missingId;
      }

      id = R.id.or;
      TextView or = ViewBindings.findChildViewById(rootView, id);
      if (or == null) {
        break missingId;
      }

      id = R.id.register;
      TextView register = ViewBindings.findChildViewById(rootView, id);
      if (register == null) {
        break missingId;
      }

      id = R.id.register_icon;
      AppCompatImageView registerIcon = ViewBindings.findChildViewById(rootView, id);
      if (registerIcon == null) {
        break missingId;
      }

      id = R.id.sepa;
      ImageView sepa = ViewBindings.findChildViewById(rootView, id);
      if (sepa == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.visa;
      ImageView visa = ViewBindings.findChildViewById(rootView, id);
      if (visa == null) {
        break missingId;
      }

      // googleBinding, not the raw google view, fills the google position. Arguments must follow
      // the constructor's parameter order, because neighbours share types (the View dividers, the
      // many TextViews) and a swap would still compile.
      return new PaymentMethodViewBinding((ConstraintLayout) rootView, americanexpress, arrowRight,
          closeButton, divider, divider2, googleBinding, guideline, image, mastercard, message,
          mlogin, mloginIcon, mloginLogin, mloginMethod, mloginMethodDefaultPayment,
          mloginMethodDivider, mloginMethodOwner, mloginMethodTitle, mloginMethods,
          mloginMethodsNoDefault, mloginMethodsNoDefaultMessage, mloginMethodsTitle, mloginbutton,
          openPayment, openPaymentIcon, or, register, registerIcon, sepa, title, visa);
    }
    // Turns the failing id into its qualified resource name, of the form package:id/entry, for the
    // message; getResourceName itself throws Resources.NotFoundException if the id is unknown to
    // these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException at bind time, so a layout mismatch surfaces here rather
    // than as a later null dereference on a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

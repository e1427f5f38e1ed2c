/*
 * Binds abo_list_item_view, a LinearLayout root whose thirteen children are exposed as typed
 * fields. The children are four LinearLayout bullets, four numbered texts, a title, a details
 * text, and checkmark, divider and link images. bind looks each one up through
 * ViewFinder.findChildViewById in field-declaration order. A null result counts as missing and
 * stops the lookup with an exception naming that id. A binding is built only once all thirteen are
 * found.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import p4.ViewFinder;

public final class AboListItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bullet1;

  @NonNull
  public final LinearLayout bullet2;

  @NonNull
  public final LinearLayout bullet3;

  @NonNull
  public final LinearLayout bullet4;

  @NonNull
  public final ImageView checkmark;

  @NonNull
  public final TextView details;

  @NonNull
  public final ImageView divider;

  @NonNull
  public final ImageView link;

  @NonNull
  public final TextView text1;

  @NonNull
  public final TextView text2;

  @NonNull
  public final TextView text3;

  @NonNull
  public final TextView text4;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, which passes a found view for every argument.
   */
  private AboListItemViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bullet1,
      @NonNull LinearLayout bullet2, @NonNull LinearLayout bullet3, @NonNull LinearLayout bullet4,
      @NonNull ImageView checkmark, @NonNull TextView details, @NonNull ImageView divider,
      @NonNull ImageView link, @NonNull TextView text1, @NonNull TextView text2,
      @NonNull TextView text3, @NonNull TextView text4, @NonNull TextView title) {
    this.rootView = rootView;
    this.bullet1 = bullet1;
    this.bullet2 = bullet2;
    this.bullet3 = bullet3;
    this.bullet4 = bullet4;
    this.checkmark = checkmark;
    this.details = details;
    this.divider = divider;
    this.link = link;
    this.text1 = text1;
    this.text2 = text2;
    this.text3 = text3;
    this.text4 = text4;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns LinearLayout rather than View, so callers can use LinearLayout methods on the root
    // without a cast.
    return rootView;
  }

  @NonNull
  public static AboListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboListItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a non-null parent only supplies layout params. Attaching, if requested,
    // happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.abo_list_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboListItemViewBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in `id`.
    int id;
    missingId: {
      id = R.id.bullet1;
      // A null from ViewFinder.findChildViewById is the only condition bind treats as a missing
      // view.
      LinearLayout bullet1 = ViewFinder.findChildViewById(rootView, id);
      if (bullet1 == null) {
        break missingId;
      }

      id = R.id.bullet2;
      LinearLayout bullet2 = ViewFinder.findChildViewById(rootView, id);
      if (bullet2 == null) {
        break missingId;
      }

      id = R.id.bullet3;
      LinearLayout bullet3 = ViewFinder.findChildViewById(rootView, id);
      if (bullet3 == null) {
        break missingId;
      }

      id = R.id.bullet4;
      LinearLayout bullet4 = ViewFinder.findChildViewById(rootView, id);
      if (bullet4 == null) {
        break missingId;
      }

      id = R.id.checkmark;
      ImageView checkmark = ViewFinder.findChildViewById(rootView, id);
      if (checkmark == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = ViewFinder.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.divider;
      ImageView divider = ViewFinder.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.link;
      ImageView link = ViewFinder.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.text1;
      TextView text1 = ViewFinder.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      TextView text2 = ViewFinder.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.text3;
      TextView text3 = ViewFinder.findChildViewById(rootView, id);
      if (text3 == null) {
        break missingId;
      }

      id = R.id.text4;
      TextView text4 = ViewFinder.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewFinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new AboListItemViewBinding((LinearLayout) rootView, bullet1, bullet2, bullet3, bullet4,
          checkmark, details, divider, link, text1, text2, text3, text4, title);
    }
    // Example: if text3 is absent, the ten lookups before it succeed, text4 and title are never
    // checked, and the message names text3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the rating_view layout to typed view references. inflate builds the view tree from the
 * layout resource. bind then finds the cancel text, the rate button, five star images and the
 * teaser text by ID, and the private constructor stores them in final fields. Callers reach each
 * child through a public field and reach the top-level ConstraintLayout through getRoot. Every
 * child is required: if any ID is absent, bind throws rather than return a partly filled binding.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elnovel.mobitick.R;

public final class RatingViewBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it typed as ConstraintLayout
   * rather than plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final Button rate;

  /**
   * The five star images are separate fields numbered 1 to 5, in the same order bind looks them
   * up; nothing here groups them into an array or list.
   */
  @NonNull
  public final AppCompatImageView ratingStar1;

  @NonNull
  public final AppCompatImageView ratingStar2;

  @NonNull
  public final AppCompatImageView ratingStar3;

  @NonNull
  public final AppCompatImageView ratingStar4;

  @NonNull
  public final AppCompatImageView ratingStar5;

  @NonNull
  public final AppCompatTextView ratingTeaser;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so each field is
   * non-null for the whole life of the binding.
   */
  private RatingViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cancel,
      @NonNull Button rate, @NonNull AppCompatImageView ratingStar1,
      @NonNull AppCompatImageView ratingStar2, @NonNull AppCompatImageView ratingStar3,
      @NonNull AppCompatImageView ratingStar4, @NonNull AppCompatImageView ratingStar5,
      @NonNull AppCompatTextView ratingTeaser) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.rate = rate;
    this.ratingStar1 = ratingStar1;
    this.ratingStar2 = ratingStar2;
    this.ratingStar3 = ratingStar3;
    this.ratingStar4 = ratingStar4;
    this.ratingStar5 = ratingStar5;
    this.ratingTeaser = ratingTeaser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout_ attributes become no layout params, and the
    // returned root is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RatingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attachToParent is true. The parent, if given, then
    // only supplies layout params, and bind always receives the inflated root rather than the
    // parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.rating_view, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingViewBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing ID is reported.
    int id;
    // A failed lookup breaks out of this labeled block, skips the constructor call and falls
    // through to the error below; reaching the return means all eight children were found.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.rate;
      Button rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.rating_star_1;
      AppCompatImageView ratingStar1 = ViewBindings.findChildViewById(rootView, id);
      if (ratingStar1 == null) {
        break missingId;
      }

      id = R.id.rating_star_2;
      AppCompatImageView ratingStar2 = ViewBindings.findChildViewById(rootView, id);
      if (ratingStar2 == null) {
        break missingId;
      }

      id = R.id.rating_star_3;
      AppCompatImageView ratingStar3 = ViewBindings.findChildViewById(rootView, id);
      if (ratingStar3 == null) {
        break missingId;
      }

      id = R.id.rating_star_4;
      AppCompatImageView ratingStar4 = ViewBindings.findChildViewById(rootView, id);
      if (ratingStar4 == null) {
        break missingId;
      }

      id = R.id.rating_star_5;
      AppCompatImageView ratingStar5 = ViewBindings.findChildViewById(rootView, id);
      if (ratingStar5 == null) {
        break missingId;
      }

      id = R.id.rating_teaser;
      AppCompatTextView ratingTeaser = ViewBindings.findChildViewById(rootView, id);
      if (ratingTeaser == null) {
        break missingId;
      }

      // The cast needs the layout's top element to be a ConstraintLayout; any other type throws
      // ClassCastException here, after all lookups have succeeded.
      return new RatingViewBinding((ConstraintLayout) rootView, cancel, rate, ratingStar1,
          ratingStar2, ratingStar3, ratingStar4, ratingStar5, ratingTeaser);
    }
    // id is assigned just before each lookup, so after a break it still holds the ID that failed.
    // For example, if rating_star_3 is absent, the lookups stop there and the name resolves to
    // something like de.elnovel.mobitick:id/rating_star_3.
    String missingId = rootView.getResources().getResourceName(id);
    // A mismatch between layout and binding shows up as a NullPointerException, never as a null
    // result.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

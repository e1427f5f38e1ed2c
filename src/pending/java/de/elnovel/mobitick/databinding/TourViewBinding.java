/*
 * Holds the views of the tour_view layout, a ConstraintLayout root with a ViewPager2, a
 * CircleIndicator3 and navigation controls, in one immutable object. Both inflate overloads
 * inflate the layout unattached and pass its root to bind. bind looks up nine children by id,
 * stopping at the first one that is missing. It then reuses the root itself as the tenth view, so
 * getRoot and tourConstraintLayout return the same object.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.IconButton;

import me.relex.circleindicator.CircleIndicator3;

import p4.a_2;

public final class TourViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final ConstraintLayout buttonBar;

  @NonNull
  public final Button buttonStart;

  @NonNull
  public final CircleIndicator3 circleIndicator;

  @NonNull
  public final TextView done;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final IconButton next;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TextView skip;

  /**
   * Not looked up by id; bind fills it with the root view itself, so it is identical to the value
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout tourConstraintLayout;

  /**
   * Reached only from bind with every view present, so none of the fields is ever null.
   */
  private TourViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView back,
      @NonNull ConstraintLayout buttonBar, @NonNull Button buttonStart,
      @NonNull CircleIndicator3 circleIndicator, @NonNull TextView done,
      @NonNull ProgressBar loading, @NonNull IconButton next, @NonNull ViewPager2 pager,
      @NonNull TextView skip, @NonNull ConstraintLayout tourConstraintLayout) {
    this.rootView = rootView;
    this.back = back;
    this.buttonBar = buttonBar;
    this.buttonStart = buttonStart;
    this.circleIndicator = circleIndicator;
    this.done = done;
    this.loading = loading;
    this.next = next;
    this.pager = pager;
    this.skip = skip;
    this.tourConstraintLayout = tourConstraintLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TourViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflater returns the tour_view root itself, which bind
    // requires; parent is used only for layout params. attachToParent true needs a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.tour_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this block before the return. Control then reaches the
    // exception with id set to the view that failed, and no further views are checked.
    missingId: {
      id = R.id_2.back;
      TextView back = a_2.a(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id_2.button_bar;
      ConstraintLayout buttonBar = a_2.a(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id_2.button_start;
      Button buttonStart = a_2.a(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id_2.circle_indicator;
      CircleIndicator3 circleIndicator = a_2.a(rootView, id);
      if (circleIndicator == null) {
        break missingId;
      }

      id = R.id_2.done;
      TextView done = a_2.a(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id_2.loading;
      ProgressBar loading = a_2.a(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id_2.next;
      IconButton next = a_2.a(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id_2.pager;
      ViewPager2 pager = a_2.a(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id_2.skip;
      TextView skip = a_2.a(rootView, id);
      if (skip == null) {
        break missingId;
      }

      // Cast instead of looked up, because this view is the root; a root that is not a
      // ConstraintLayout fails here with ClassCastException before the binding is built.
      ConstraintLayout tourConstraintLayout = (ConstraintLayout) rootView;

      return new TourViewBinding((ConstraintLayout) rootView, back, buttonBar, buttonStart,
          circleIndicator, done, loading, next, pager, skip, tourConstraintLayout);
    }
    // If, for example, pager was missing, id is R.id_2.pager, and getResourceName turns it into
    // the package:type/entry form shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

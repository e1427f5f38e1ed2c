/*
 * Holds typed references to the views of the abo_tour_view layout: back and done texts, a start
 * button, a next IconButton, a progress bar, a ViewPager2 pager, a CircleIndicator3 and two inner
 * ConstraintLayouts. bind looks up nine IDs below the root in order; the tenth field,
 * tourConstraintLayout, is not looked up at all but is the root view itself. Both inflate
 * overloads end in bind, and a missing ID makes bind throw rather than return.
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
import androidx.viewpager2.widget.ViewPager2;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.IconButton;

import me.relex.circleindicator.CircleIndicator3;

import androidx.viewbinding.ViewBindings;

public final class AboTourViewBinding {
  /**
   * The same object as tourConstraintLayout, since bind passes the root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final ConstraintLayout backgroundConstraintLayout;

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
  public final ConstraintLayout tourConstraintLayout;

  private AboTourViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView back,
      @NonNull ConstraintLayout backgroundConstraintLayout, @NonNull ConstraintLayout buttonBar,
      @NonNull Button buttonStart, @NonNull CircleIndicator3 circleIndicator,
      @NonNull TextView done, @NonNull ProgressBar loading, @NonNull IconButton next,
      @NonNull ViewPager2 pager, @NonNull ConstraintLayout tourConstraintLayout) {
    // Called only from bind after all nine lookups succeeded, so each field is non-null.
    this.rootView = rootView;
    this.back = back;
    this.backgroundConstraintLayout = backgroundConstraintLayout;
    this.buttonBar = buttonBar;
    this.buttonStart = buttonStart;
    this.circleIndicator = circleIndicator;
    this.done = done;
    this.loading = loading;
    this.next = next;
    this.pager = pager;
    this.tourConstraintLayout = tourConstraintLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboTourViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboTourViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the root itself is returned; the parent, if given, supplies layout params
    // only.
    View root = inflater.inflate(R.layout.abo_tour_view, parent, false);
    // attachToParent true with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboTourViewBinding bind(@NonNull View rootView) {
    // Set before every lookup so that, on a break, the exception names the first missing view.
    int id;
    // A break skips to the exception after the block; the label and the later local String share a
    // name legally.
    missingId: {
      id = R.id.back;
      // Searches only below rootView; null means this layout has no view with the back ID.
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.background_constraint_layout;
      ConstraintLayout backgroundConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundConstraintLayout == null) {
        break missingId;
      }

      id = R.id.button_bar;
      ConstraintLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.button_start;
      Button buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.circle_indicator;
      CircleIndicator3 circleIndicator = ViewBindings.findChildViewById(rootView, id);
      if (circleIndicator == null) {
        break missingId;
      }

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.next;
      IconButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // No lookup is needed here: the root is this ConstraintLayout, so the cast alone fills the
      // field and throws ClassCastException if the root has another type.
      ConstraintLayout tourConstraintLayout = (ConstraintLayout) rootView;

      // The root is passed twice, once as rootView and once as tourConstraintLayout, so both refer
      // to one view.
      return new AboTourViewBinding((ConstraintLayout) rootView, back, backgroundConstraintLayout,
          buttonBar, buttonStart, circleIndicator, done, loading, next, pager,
          tourConstraintLayout);
    }
    // getResourceName gives the package:type/name form, e.g. the back ID when the first lookup
    // fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

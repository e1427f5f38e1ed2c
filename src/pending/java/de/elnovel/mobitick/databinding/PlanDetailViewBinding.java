/*
 * Binds the plan_detail_view layout, whose root is a ConstraintLayout, to four typed child fields:
 * an error container, a progress bar, a retry ActionButton and a PhotoView viewer. inflate creates
 * the layout and defers to bind, which requires all four children and fails on the first one that
 * is absent. bind can also be called directly on a view that was inflated elsewhere.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.github.chrisbanes.photoview.PhotoView;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.ActionButton;

import i4.a_2;

public final class PlanDetailViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ActionButton retryButton;

  @NonNull
  public final PhotoView viewer;

  private PlanDetailViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout errorContainer, @NonNull ProgressBar loading,
      @NonNull ActionButton retryButton, @NonNull PhotoView viewer) {
    this.rootView = rootView;
    this.errorContainer = errorContainer;
    this.loading = loading;
    this.retryButton = retryButton;
    this.viewer = viewer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so no parent layout params are applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlanDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(de.elnovel.mobitick.R.layout.plan_detail_view, parent, false);
    if (attachToParent) {
      // When attachToParent is true a non-null parent is needed, because addView is called on it
      // once inflation has finished.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanDetailViewBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.error_container;
      LinearLayout errorContainer = (LinearLayout) a_2.a(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = (ProgressBar) a_2.a(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.retry_button;
      ActionButton retryButton = (ActionButton) a_2.a(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.viewer;
      PhotoView viewer = (PhotoView) a_2.a(rootView, id);
      if (viewer == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout without a check, so a layout whose root is another
      // type throws ClassCastException here.
      return new PlanDetailViewBinding((ConstraintLayout) rootView, errorContainer, loading,
          retryButton, viewer);
    }
    // This line is reached only through break. For example, if retry_button is absent, id equals
    // R.id.retry_button and viewer is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

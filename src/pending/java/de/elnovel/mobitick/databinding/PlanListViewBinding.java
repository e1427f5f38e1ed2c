/*
 * Binds the plan_list_view layout to typed fields for an error text, a NoInternetViewImpl, a
 * RecyclerView of plans and a title. inflate builds the layout and defers to bind. bind requires
 * all four children, checked in that order, before it creates the instance; otherwise it throws,
 * naming the first one missing.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.nointernet.NoInternetViewImpl;

import i4.a_2;

public final class PlanListViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView error;

  @NonNull
  public final NoInternetViewImpl nointernet;

  @NonNull
  public final RecyclerView plansView;

  @NonNull
  public final TextView title;

  private PlanListViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView error,
      @NonNull NoInternetViewImpl nointernet, @NonNull RecyclerView plansView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.error = error;
    this.nointernet = nointernet;
    this.plansView = plansView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlanListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlanListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root itself, which bind takes as
    // its argument; the optional parent still supplies layout params.
    View root = inflater.inflate(de.elnovel.mobitick.R.layout.plan_list_view, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlanListViewBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.error;
      TextView error = (TextView) a_2.a(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.nointernet;
      // The result is cast to NoInternetViewImpl, so the layout must declare that type for this id
      // or a ClassCastException follows.
      NoInternetViewImpl nointernet = (NoInternetViewImpl) a_2.a(rootView, id);
      if (nointernet == null) {
        break missingId;
      }

      id = R.id.plans_view;
      RecyclerView plansView = (RecyclerView) a_2.a(rootView, id);
      if (plansView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) a_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PlanListViewBinding((ConstraintLayout) rootView, error, nointernet, plansView,
          title);
    }
    // For example, with error and nointernet present but plans_view absent, id is R.id.plans_view
    // and title is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

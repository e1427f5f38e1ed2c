/*
 * Holds the views of the tour_page layout in one object whose fields are set once and never
 * reassigned. Both inflate overloads end in bind, which looks up seven child views in a fixed
 * order and builds the binding only when every one is found. The first view that is missing stops
 * the lookup with a NullPointerException naming its id. The root must be a NestedScrollView,
 * because bind casts it.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import p4.a_2;

public final class TourPageBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final AppCompatImageView checked;

  @NonNull
  public final TextView headline;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatImageView mloginbutton;

  @NonNull
  public final TextView text;

  @NonNull
  public final ConstraintLayout tourPageContent;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every parameter;
   * callers can read the public fields without null checks.
   */
  private TourPageBinding(@NonNull NestedScrollView rootView, @NonNull Button button,
      @NonNull AppCompatImageView checked, @NonNull TextView headline,
      @NonNull AppCompatImageView image, @NonNull AppCompatImageView mloginbutton,
      @NonNull TextView text, @NonNull ConstraintLayout tourPageContent) {
    this.rootView = rootView;
    this.button = button;
    this.checked = checked;
    this.headline = headline;
    this.image = image;
    this.mloginbutton = mloginbutton;
    this.text = text;
    this.tourPageContent = tourPageContent;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TourPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TourPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root instead of the parent, which
    // is the view bind expects, while the parent still supplies layout params. When attachToParent
    // is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.tour_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id_2.button;
      Button button = a_2.a(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id_2.checked;
      AppCompatImageView checked = a_2.a(rootView, id);
      if (checked == null) {
        break missingId;
      }

      id = R.id_2.headline;
      TextView headline = a_2.a(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id_2.image;
      AppCompatImageView image = a_2.a(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id_2.mloginbutton;
      AppCompatImageView mloginbutton = a_2.a(rootView, id);
      if (mloginbutton == null) {
        break missingId;
      }

      id = R.id_2.text;
      TextView text = a_2.a(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id_2.tour_page_content;
      ConstraintLayout tourPageContent = a_2.a(rootView, id);
      if (tourPageContent == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned a view; a root that is not a NestedScrollView
      // fails this cast with a ClassCastException.
      return new TourPageBinding((NestedScrollView) rootView, button, checked, headline, image,
          mloginbutton, text, tourPageContent);
    }
    // id still holds the value of the lookup that failed. If headline was missing, for example, it
    // is R.id_2.headline, and getResourceName turns it into the package:type/entry form used in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

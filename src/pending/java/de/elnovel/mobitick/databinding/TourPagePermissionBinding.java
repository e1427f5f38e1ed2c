/*
 * Holds the views of the tour_page_permission layout, including a SwitchCompat, an IconView and
 * several TextViews, in one immutable object. Callers either inflate the layout, which always goes
 * through bind, or call bind on a view they already have. bind fetches nine children by id in a
 * fixed order and builds the binding only when all of them are found. A NestedScrollView root is
 * required, because it is cast.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.IconView;

import p4.a_2;

public final class TourPagePermissionBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final SwitchCompat check;

  @NonNull
  public final TextView checkText;

  @NonNull
  public final TextView headline;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView infoDetails;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final IconView toggle;

  @NonNull
  public final TextView toggleInfo;

  @NonNull
  public final ConstraintLayout tourPageContent;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded, so each field
   * holds a view from the same inflated hierarchy.
   */
  private TourPagePermissionBinding(@NonNull NestedScrollView rootView,
      @NonNull SwitchCompat check, @NonNull TextView checkText, @NonNull TextView headline,
      @NonNull AppCompatImageView image, @NonNull TextView infoDetails,
      @NonNull TextView infoText, @NonNull IconView toggle, @NonNull TextView toggleInfo,
      @NonNull ConstraintLayout tourPageContent) {
    this.rootView = rootView;
    this.check = check;
    this.checkText = checkText;
    this.headline = headline;
    this.image = image;
    this.infoDetails = infoDetails;
    this.infoText = infoText;
    this.toggle = toggle;
    this.toggleInfo = toggleInfo;
    this.tourPageContent = tourPageContent;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TourPagePermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching; the root's layout params then come from
    // whatever container it is later added to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TourPagePermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the inflater return the layout root rather than
    // parent, so bind gets the right view. The layout is attached afterwards by hand if asked.
    // With attachToParent true and a null parent, addView throws.
    View root = inflater.inflate(R.layout.tour_page_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourPagePermissionBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so that a missing view can be named in the exception.
    int id;
    // A null result breaks out of this labelled block and skips the return, so control falls
    // through to the exception below. Lookups after the first missing view are never made, so only
    // that one view is reported.
    missingId: {
      id = R.id_2.check;
      SwitchCompat check = a_2.a(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id_2.check_text;
      TextView checkText = a_2.a(rootView, id);
      if (checkText == null) {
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

      id = R.id_2.info_details;
      TextView infoDetails = a_2.a(rootView, id);
      if (infoDetails == null) {
        break missingId;
      }

      id = R.id_2.info_text;
      TextView infoText = a_2.a(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id_2.toggle;
      IconView toggle = a_2.a(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = R.id_2.toggle_info;
      TextView toggleInfo = a_2.a(rootView, id);
      if (toggleInfo == null) {
        break missingId;
      }

      id = R.id_2.tour_page_content;
      ConstraintLayout tourPageContent = a_2.a(rootView, id);
      if (tourPageContent == null) {
        break missingId;
      }

      // All nine views were found. A root of any other type than NestedScrollView makes this cast
      // throw ClassCastException.
      return new TourPagePermissionBinding((NestedScrollView) rootView, check, checkText, headline,
          image, infoDetails, infoText, toggle, toggleInfo, tourPageContent);
    }
    // Because id is assigned before each lookup, it names the view that broke out. If toggle was
    // absent, for example, the message carries the resource name of R.id_2.toggle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

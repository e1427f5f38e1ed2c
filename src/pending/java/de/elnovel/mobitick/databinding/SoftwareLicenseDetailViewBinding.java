/*
 * Wraps the software_license_detail_view layout in an object that exposes its ScrollView root and
 * three TextViews: description, licenses and title. Callers either inflate the layout through one
 * of the two inflate overloads, which both end in bind, or pass an already inflated view straight
 * to bind. bind resolves each child by id and builds the binding only when all three are found;
 * otherwise it throws a NullPointerException instead of returning a binding with a null field.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import i4.a_2;

public final class SoftwareLicenseDetailViewBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView licenses;

  @NonNull
  public final TextView title;

  private SoftwareLicenseDetailViewBinding(@NonNull ScrollView rootView,
      @NonNull TextView description, @NonNull TextView licenses, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.licenses = licenses;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SoftwareLicenseDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes are not turned into layout params and the
    // view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoftwareLicenseDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only so it can create layout params; attaching is done
    // by hand below, so attachToParent true needs a non-null parent or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.software_license_detail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoftwareLicenseDetailViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.description;
      TextView description = a_2.a(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.licenses;
      TextView licenses = a_2.a(rootView, id);
      if (licenses == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = a_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ScrollView.
      return new SoftwareLicenseDetailViewBinding((ScrollView) rootView, description, licenses,
          title);
    }
    // id still holds the id whose check failed, and getResourceName turns it into a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

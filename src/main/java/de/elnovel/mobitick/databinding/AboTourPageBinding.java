/*
 * Holds typed references to the content text, headline and image of the abo_tour_page layout,
 * whose root is a NestedScrollView. Both inflate overloads end in bind, which looks up the three
 * IDs below the root in order and builds the object only when all are found, otherwise throwing
 * with the name of the first missing one.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

public final class AboTourPageBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView aboTourContent;

  @NonNull
  public final TextView headline;

  @NonNull
  public final AppCompatImageView image;

  private AboTourPageBinding(@NonNull NestedScrollView rootView, @NonNull TextView aboTourContent,
      @NonNull TextView headline, @NonNull AppCompatImageView image) {
    this.rootView = rootView;
    this.aboTourContent = aboTourContent;
    this.headline = headline;
    this.image = image;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AboTourPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboTourPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the root keeps the parent's layout params but is returned
    // itself; a true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.abo_tour_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboTourPageBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so that after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.abo_tour_content;
      TextView aboTourContent = ViewBindings.findChildViewById(rootView, id);
      if (aboTourContent == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the given root is not a NestedScrollView.
      return new AboTourPageBinding((NestedScrollView) rootView, aboTourContent, headline, image);
    }
    // getResourceName gives the package:type/name form of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

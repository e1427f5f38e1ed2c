/*
 * Holds typed references to the views of the abo_announcement_dialog layout: a close button,
 * divider, header, image, three link rows (each with a container, image, text and title), message,
 * scroll view, start and title. Callers either inflate the layout through one of the two inflate
 * overloads, both of which end in bind, or call bind on a view tree they already have. bind looks
 * up twenty IDs below the root in a fixed order and builds the object only when every lookup
 * succeeds; otherwise it throws. The fields are final, so one instance stays tied to one inflated
 * tree.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import de.elnovel.mobitick.R;

import androidx.viewbinding.ViewBindings;

public final class AboAnnouncementDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button close;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView header;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final LinearLayout link1;

  @NonNull
  public final AppCompatImageView link1Image;

  @NonNull
  public final TextView link1Text;

  @NonNull
  public final TextView link1Title;

  @NonNull
  public final LinearLayout link2;

  @NonNull
  public final AppCompatImageView link2Image;

  @NonNull
  public final TextView link2Text;

  @NonNull
  public final TextView link2Title;

  @NonNull
  public final LinearLayout link3;

  @NonNull
  public final AppCompatImageView link3Image;

  @NonNull
  public final TextView link3Text;

  @NonNull
  public final TextView link3Title;

  @NonNull
  public final TextView message;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final TextView start;

  @NonNull
  public final TextView title;

  private AboAnnouncementDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button close,
      @NonNull View divider, @NonNull TextView header, @NonNull AppCompatImageView image,
      @NonNull LinearLayout link1, @NonNull AppCompatImageView link1Image,
      @NonNull TextView link1Text, @NonNull TextView link1Title, @NonNull LinearLayout link2,
      @NonNull AppCompatImageView link2Image, @NonNull TextView link2Text,
      @NonNull TextView link2Title, @NonNull LinearLayout link3,
      @NonNull AppCompatImageView link3Image, @NonNull TextView link3Text,
      @NonNull TextView link3Title, @NonNull TextView message, @NonNull ScrollView scrollview,
      @NonNull TextView start, @NonNull TextView title) {
    // Only bind calls this private constructor, and only after each argument has passed its null
    // check, which is what lets every field carry @NonNull.
    this.rootView = rootView;
    this.close = close;
    this.divider = divider;
    this.header = header;
    this.image = image;
    this.link1 = link1;
    this.link1Image = link1Image;
    this.link1Text = link1Text;
    this.link1Title = link1Title;
    this.link2 = link2;
    this.link2Image = link2Image;
    this.link2Text = link2Text;
    this.link2Title = link2Title;
    this.link3 = link3;
    this.link3Image = link3Image;
    this.link3Text = link3Text;
    this.link3Title = link3Title;
    this.message = message;
    this.scrollview = scrollview;
    this.start = start;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboAnnouncementDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboAnnouncementDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can build layout params for the root; attaching is
    // always false here and done separately below, so the value passed on is the root itself and
    // not the parent.
    View root = inflater.inflate(R.layout.abo_announcement_dialog, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboAnnouncementDialogBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break it still holds the ID of the first view that
    // was not found.
    int id;
    // Breaking out of this labelled block skips the constructor and lands on the exception below;
    // the later local String also named missingId does not clash, because Java keeps labels in a
    // separate namespace.
    missingId: {
      id = R.id.close;
      // findChildViewById searches the views below rootView; null means no view with this ID
      // exists there.
      Button close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.link1;
      LinearLayout link1 = ViewBindings.findChildViewById(rootView, id);
      if (link1 == null) {
        break missingId;
      }

      id = R.id.link1_image;
      AppCompatImageView link1Image = ViewBindings.findChildViewById(rootView, id);
      if (link1Image == null) {
        break missingId;
      }

      id = R.id.link1_text;
      TextView link1Text = ViewBindings.findChildViewById(rootView, id);
      if (link1Text == null) {
        break missingId;
      }

      id = R.id.link1_title;
      TextView link1Title = ViewBindings.findChildViewById(rootView, id);
      if (link1Title == null) {
        break missingId;
      }

      id = R.id.link2;
      LinearLayout link2 = ViewBindings.findChildViewById(rootView, id);
      if (link2 == null) {
        break missingId;
      }

      id = R.id.link2_image;
      AppCompatImageView link2Image = ViewBindings.findChildViewById(rootView, id);
      if (link2Image == null) {
        break missingId;
      }

      id = R.id.link2_text;
      TextView link2Text = ViewBindings.findChildViewById(rootView, id);
      if (link2Text == null) {
        break missingId;
      }

      id = R.id.link2_title;
      TextView link2Title = ViewBindings.findChildViewById(rootView, id);
      if (link2Title == null) {
        break missingId;
      }

      id = R.id.link3;
      LinearLayout link3 = ViewBindings.findChildViewById(rootView, id);
      if (link3 == null) {
        break missingId;
      }

      id = R.id.link3_image;
      AppCompatImageView link3Image = ViewBindings.findChildViewById(rootView, id);
      if (link3Image == null) {
        break missingId;
      }

      id = R.id.link3_text;
      TextView link3Text = ViewBindings.findChildViewById(rootView, id);
      if (link3Text == null) {
        break missingId;
      }

      id = R.id.link3_title;
      TextView link3Title = ViewBindings.findChildViewById(rootView, id);
      if (link3Title == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.scrollview;
      ScrollView scrollview = ViewBindings.findChildViewById(rootView, id);
      if (scrollview == null) {
        break missingId;
      }

      id = R.id.start;
      TextView start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a ConstraintLayout,
      // such as the root of a different layout.
      return new AboAnnouncementDialogBinding((ConstraintLayout) rootView, close, divider, header,
          image, link1, link1Image, link1Text, link1Title, link2, link2Image, link2Text, link2Title,
          link3, link3Image, link3Text, link3Title, message, scrollview, start, title);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message names
    // the view, for example the close ID when the very first lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

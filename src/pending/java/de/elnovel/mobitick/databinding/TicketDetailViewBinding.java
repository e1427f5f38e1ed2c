/*
 * Binds the ticket_detail_view layout to forty typed view references. These cover barcode and
 * controlgraphic images with their loading and error views, barcode time-offset buttons, logos,
 * and text views for ticket, owner, price, validity and zone data. inflate builds the tree from
 * the layout resource, and bind resolves each child by ID in a fixed order, then passes them all
 * to the private constructor. The root is taken directly instead of looked up and is exposed both
 * through getRoot and through ticketDetailParent. Every view is required, so a missing ID makes
 * bind throw instead of returning a binding.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.widget.MarqueeImageView;

public final class TicketDetailViewBinding implements ViewBinding {
  /**
   * The same object is also stored in ticketDetailParent, so getRoot and that field return one
   * instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aboNumber;

  @NonNull
  public final LinearLayout barcodeContainer;

  @NonNull
  public final TextView barcodeError;

  /**
   * barcodeLoading, barcodeError and barcodeView form one loading/error/image group, and
   * controlgraphicLoading, controlgraphicError and controlgraphic form a matching one below. bind
   * only finds them and sets no visibility or content on any of them.
   */
  @NonNull
  public final ProgressBar barcodeLoading;

  /**
   * barcodeTimeOffset relates to the minus, plus and value views below by name only. bind searches
   * for each of them from the root, not from inside this container, so their lookups work at any
   * nesting depth.
   */
  @NonNull
  public final LinearLayout barcodeTimeOffset;

  @NonNull
  public final Button barcodeTimeOffsetMinus;

  @NonNull
  public final Button barcodeTimeOffsetPlus;

  @NonNull
  public final TextView barcodeTimeOffsetValue;

  @NonNull
  public final AppCompatImageView barcodeView;

  /**
   * Required like every other field: if the layout has no barcode_view_debug, bind throws even
   * though barcodeView was found.
   */
  @NonNull
  public final AppCompatImageView barcodeViewDebug;

  @NonNull
  public final TextView consumer;

  @NonNull
  public final AppCompatImageView controlgraphic;

  @NonNull
  public final TextView controlgraphicError;

  @NonNull
  public final ProgressBar controlgraphicLoading;

  @NonNull
  public final TextView counter;

  /**
   * cpBarcodeData1 and cpBarcodeData2 are two separate Button fields; they are looked up in order
   * 1 then 2.
   */
  @NonNull
  public final Button cpBarcodeData1;

  @NonNull
  public final Button cpBarcodeData2;

  @NonNull
  public final AppCompatImageView logoMvg;

  @NonNull
  public final AppCompatImageView logoMvv;

  /**
   * Typed as the app's MarqueeImageView. The generic lookup assigns straight to this type, so a
   * view of another class under mvganimatedlogo throws ClassCastException during bind.
   */
  @NonNull
  public final MarqueeImageView mvganimatedlogo;

  @NonNull
  public final TextView notes;

  @NonNull
  public final TextView owner;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView productName;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView soldDate;

  @NonNull
  public final TextView station;

  @NonNull
  public final LinearLayout ticketDataContainer;

  /**
   * Found by ID like the other views; it is a different object from ticketDetailParent, which is
   * the root.
   */
  @NonNull
  public final ConstraintLayout ticketDetailContainer;

  /**
   * Never looked up: bind assigns the root itself here, so this field and getRoot always refer to
   * the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout ticketDetailParent;

  @NonNull
  public final TextView ticketId;

  @NonNull
  public final LinearLayout ticketInfo;

  @NonNull
  public final TextView ticketNumber;

  @NonNull
  public final ConstraintLayout ticketNumberContainer;

  /**
   * A ConstraintLayout Guideline is still a View with an ID. Being required, a missing one fails
   * bind just as a missing visible view would.
   */
  @NonNull
  public final Guideline ticketNumberContainerGuideline;

  @NonNull
  public final TextView title;

  /**
   * Unlike the neighbouring text fields this is typed AppCompatTextView, so the view with ID
   * validity must be that class or a subclass for bind's assignment to succeed.
   */
  @NonNull
  public final AppCompatTextView validity;

  @NonNull
  public final TextView validityNote;

  @NonNull
  public final TextView zones;

  @NonNull
  public final ConstraintLayout zonesContent;

  /**
   * Parameters must match bind's argument list position by position. Many share the type TextView
   * or AppCompatImageView, so two swapped arguments of the same type would still compile and bind
   * the wrong views.
   */
  private TicketDetailViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView aboNumber,
      @NonNull LinearLayout barcodeContainer, @NonNull TextView barcodeError,
      @NonNull ProgressBar barcodeLoading, @NonNull LinearLayout barcodeTimeOffset,
      @NonNull Button barcodeTimeOffsetMinus, @NonNull Button barcodeTimeOffsetPlus,
      @NonNull TextView barcodeTimeOffsetValue, @NonNull AppCompatImageView barcodeView,
      @NonNull AppCompatImageView barcodeViewDebug, @NonNull TextView consumer,
      @NonNull AppCompatImageView controlgraphic, @NonNull TextView controlgraphicError,
      @NonNull ProgressBar controlgraphicLoading, @NonNull TextView counter,
      @NonNull Button cpBarcodeData1, @NonNull Button cpBarcodeData2,
      @NonNull AppCompatImageView logoMvg, @NonNull AppCompatImageView logoMvv,
      @NonNull MarqueeImageView mvganimatedlogo, @NonNull TextView notes, @NonNull TextView owner,
      @NonNull TextView price, @NonNull TextView productName, @NonNull ScrollView scrollView,
      @NonNull TextView soldDate, @NonNull TextView station,
      @NonNull LinearLayout ticketDataContainer,
      @NonNull ConstraintLayout ticketDetailContainer,
      @NonNull ConstraintLayout ticketDetailParent, @NonNull TextView ticketId,
      @NonNull LinearLayout ticketInfo, @NonNull TextView ticketNumber,
      @NonNull ConstraintLayout ticketNumberContainer,
      @NonNull Guideline ticketNumberContainerGuideline, @NonNull TextView title,
      @NonNull AppCompatTextView validity, @NonNull TextView validityNote, @NonNull TextView zones,
      @NonNull ConstraintLayout zonesContent) {
    this.rootView = rootView;
    this.aboNumber = aboNumber;
    this.barcodeContainer = barcodeContainer;
    this.barcodeError = barcodeError;
    this.barcodeLoading = barcodeLoading;
    this.barcodeTimeOffset = barcodeTimeOffset;
    this.barcodeTimeOffsetMinus = barcodeTimeOffsetMinus;
    this.barcodeTimeOffsetPlus = barcodeTimeOffsetPlus;
    this.barcodeTimeOffsetValue = barcodeTimeOffsetValue;
    this.barcodeView = barcodeView;
    this.barcodeViewDebug = barcodeViewDebug;
    this.consumer = consumer;
    this.controlgraphic = controlgraphic;
    this.controlgraphicError = controlgraphicError;
    this.controlgraphicLoading = controlgraphicLoading;
    this.counter = counter;
    this.cpBarcodeData1 = cpBarcodeData1;
    this.cpBarcodeData2 = cpBarcodeData2;
    this.logoMvg = logoMvg;
    this.logoMvv = logoMvv;
    this.mvganimatedlogo = mvganimatedlogo;
    this.notes = notes;
    this.owner = owner;
    this.price = price;
    this.productName = productName;
    this.scrollView = scrollView;
    this.soldDate = soldDate;
    this.station = station;
    this.ticketDataContainer = ticketDataContainer;
    this.ticketDetailContainer = ticketDetailContainer;
    this.ticketDetailParent = ticketDetailParent;
    this.ticketId = ticketId;
    this.ticketInfo = ticketInfo;
    this.ticketNumber = ticketNumber;
    this.ticketNumberContainer = ticketNumberContainer;
    this.ticketNumberContainerGuideline = ticketNumberContainerGuideline;
    this.title = title;
    this.validity = validity;
    this.validityNote = validityNote;
    this.zones = zones;
    this.zonesContent = zonesContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the root's layout_ attributes are not turned into layout params,
    // and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TicketDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so that the inflated layout root, not the parent, is what
    // bind receives and casts. The parent still provides layout params when one is passed.
    View root = inflater.inflate(R.layout.ticket_detail_view, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketDetailViewBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing ID is reported.
    int id;
    // The 39 lookups run in alphabetical order of ID name, from abo_number to zones_content; that
    // order decides which ID the error names when several are missing. Each search starts at the
    // root, so views inside barcodeContainer, ticketNumberContainer or zonesContent are found at
    // any depth.
    missingId: {
      id = R.id.abo_number;
      TextView aboNumber = ViewBindings.findChildViewById(rootView, id);
      if (aboNumber == null) {
        break missingId;
      }

      id = R.id.barcode_container;
      LinearLayout barcodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (barcodeContainer == null) {
        break missingId;
      }

      id = R.id.barcode_error;
      TextView barcodeError = ViewBindings.findChildViewById(rootView, id);
      if (barcodeError == null) {
        break missingId;
      }

      id = R.id.barcode_loading;
      ProgressBar barcodeLoading = ViewBindings.findChildViewById(rootView, id);
      if (barcodeLoading == null) {
        break missingId;
      }

      id = R.id.barcode_time_offset;
      LinearLayout barcodeTimeOffset = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTimeOffset == null) {
        break missingId;
      }

      id = R.id.barcode_time_offset_minus;
      Button barcodeTimeOffsetMinus = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTimeOffsetMinus == null) {
        break missingId;
      }

      id = R.id.barcode_time_offset_plus;
      Button barcodeTimeOffsetPlus = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTimeOffsetPlus == null) {
        break missingId;
      }

      id = R.id.barcode_time_offset_value;
      TextView barcodeTimeOffsetValue = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTimeOffsetValue == null) {
        break missingId;
      }

      id = R.id.barcode_view;
      AppCompatImageView barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      id = R.id.barcode_view_debug;
      AppCompatImageView barcodeViewDebug = ViewBindings.findChildViewById(rootView, id);
      if (barcodeViewDebug == null) {
        break missingId;
      }

      id = R.id.consumer;
      TextView consumer = ViewBindings.findChildViewById(rootView, id);
      if (consumer == null) {
        break missingId;
      }

      id = R.id.controlgraphic;
      AppCompatImageView controlgraphic = ViewBindings.findChildViewById(rootView, id);
      if (controlgraphic == null) {
        break missingId;
      }

      id = R.id.controlgraphic_error;
      TextView controlgraphicError = ViewBindings.findChildViewById(rootView, id);
      if (controlgraphicError == null) {
        break missingId;
      }

      id = R.id.controlgraphic_loading;
      ProgressBar controlgraphicLoading = ViewBindings.findChildViewById(rootView, id);
      if (controlgraphicLoading == null) {
        break missingId;
      }

      id = R.id.counter;
      TextView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.cp_barcode_data1;
      Button cpBarcodeData1 = ViewBindings.findChildViewById(rootView, id);
      if (cpBarcodeData1 == null) {
        break missingId;
      }

      id = R.id.cp_barcode_data2;
      Button cpBarcodeData2 = ViewBindings.findChildViewById(rootView, id);
      if (cpBarcodeData2 == null) {
        break missingId;
      }

      id = R.id.logo_mvg;
      AppCompatImageView logoMvg = ViewBindings.findChildViewById(rootView, id);
      if (logoMvg == null) {
        break missingId;
      }

      id = R.id.logo_mvv;
      AppCompatImageView logoMvv = ViewBindings.findChildViewById(rootView, id);
      if (logoMvv == null) {
        break missingId;
      }

      id = R.id.mvganimatedlogo;
      MarqueeImageView mvganimatedlogo = ViewBindings.findChildViewById(rootView, id);
      if (mvganimatedlogo == null) {
        break missingId;
      }

      id = R.id.notes;
      TextView notes = ViewBindings.findChildViewById(rootView, id);
      if (notes == null) {
        break missingId;
      }

      id = R.id.owner;
      TextView owner = ViewBindings.findChildViewById(rootView, id);
      if (owner == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.product_name;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sold_date;
      TextView soldDate = ViewBindings.findChildViewById(rootView, id);
      if (soldDate == null) {
        break missingId;
      }

      id = R.id.station;
      TextView station = ViewBindings.findChildViewById(rootView, id);
      if (station == null) {
        break missingId;
      }

      id = R.id.ticket_data_container;
      LinearLayout ticketDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (ticketDataContainer == null) {
        break missingId;
      }

      id = R.id.ticket_detail_container;
      ConstraintLayout ticketDetailContainer = ViewBindings.findChildViewById(rootView, id);
      if (ticketDetailContainer == null) {
        break missingId;
      }

      // The root becomes ticketDetailParent without a lookup. ViewBindings.findChildViewById
      // searches only the root's descendants, so it could never return the root itself. id is not
      // changed because nothing here can go missing, though the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      ConstraintLayout ticketDetailParent = (ConstraintLayout) rootView;

      id = R.id.ticket_id;
      TextView ticketId = ViewBindings.findChildViewById(rootView, id);
      if (ticketId == null) {
        break missingId;
      }

      id = R.id.ticket_info;
      LinearLayout ticketInfo = ViewBindings.findChildViewById(rootView, id);
      if (ticketInfo == null) {
        break missingId;
      }

      id = R.id.ticket_number;
      TextView ticketNumber = ViewBindings.findChildViewById(rootView, id);
      if (ticketNumber == null) {
        break missingId;
      }

      id = R.id.ticket_number_container;
      ConstraintLayout ticketNumberContainer = ViewBindings.findChildViewById(rootView, id);
      if (ticketNumberContainer == null) {
        break missingId;
      }

      id = R.id.ticket_number_container_guideline;
      Guideline ticketNumberContainerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (ticketNumberContainerGuideline == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.validity;
      AppCompatTextView validity = ViewBindings.findChildViewById(rootView, id);
      if (validity == null) {
        break missingId;
      }

      id = R.id.validity_note;
      TextView validityNote = ViewBindings.findChildViewById(rootView, id);
      if (validityNote == null) {
        break missingId;
      }

      id = R.id.zones;
      TextView zones = ViewBindings.findChildViewById(rootView, id);
      if (zones == null) {
        break missingId;
      }

      id = R.id.zones_content;
      ConstraintLayout zonesContent = ViewBindings.findChildViewById(rootView, id);
      if (zonesContent == null) {
        break missingId;
      }

      // rootView is cast again for the private root field, giving the same object already held in
      // ticketDetailParent.
      return new TicketDetailViewBinding((ConstraintLayout) rootView, aboNumber, barcodeContainer,
          barcodeError, barcodeLoading, barcodeTimeOffset, barcodeTimeOffsetMinus,
          barcodeTimeOffsetPlus, barcodeTimeOffsetValue, barcodeView, barcodeViewDebug, consumer,
          controlgraphic, controlgraphicError, controlgraphicLoading, counter, cpBarcodeData1,
          cpBarcodeData2, logoMvg, logoMvv, mvganimatedlogo, notes, owner, price, productName,
          scrollView, soldDate, station, ticketDataContainer, ticketDetailContainer,
          ticketDetailParent, ticketId, ticketInfo, ticketNumber, ticketNumberContainer,
          ticketNumberContainerGuideline, title, validity, validityNote, zones, zonesContent);
    }
    // id still holds the last ID tried. For example, if both notes and price are absent, the
    // lookups stop at notes, the message names notes, and price and every later view are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers catching only resource or inflation errors will
    // not see this mismatch in their handlers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

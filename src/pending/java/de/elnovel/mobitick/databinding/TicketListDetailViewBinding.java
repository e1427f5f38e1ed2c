/*
 * Exposes the ticket_list_detail_view layout as thirty public view fields plus its
 * ConstraintLayout root; most of the fields are label/value TextView pairs such as price, stop or
 * zones. The two inflate overloads inflate the layout and hand the root to bind. bind resolves
 * every field by id in a fixed order and calls the private constructor only after all thirty are
 * found. A missing view aborts the whole bind with a NullPointerException naming its id, so a
 * caller never receives a partly filled binding. Adding a view means adding a field, a constructor
 * parameter, a lookup step and an argument in the matching position.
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
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;

import i4.a_2;

public final class TicketListDetailViewBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout footer;

  /**
   * Resolved with the same id name, icon_container, as in TicketListTicketBinding, but each
   * binding searches only under its own root.
   */
  @NonNull
  public final ConstraintLayout iconContainer;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView name;

  /**
   * Pairs with priceLabel. Each of the ten ...Label fields has a matching ...Value field, and bind
   * looks up each pair one straight after the other.
   */
  @NonNull
  public final TextView priceLabel;

  @NonNull
  public final TextView priceValue;

  @NonNull
  public final TextView productConsumerLabel;

  @NonNull
  public final TextView productConsumerValue;

  @NonNull
  public final TextView pt120SubscriptionIdLabel;

  @NonNull
  public final TextView pt120SubscriptionIdValue;

  /**
   * The only Button in this binding; this class attaches no listener, so any click handling has to
   * be set on it from outside.
   */
  @NonNull
  public final Button resendReceipt;

  @NonNull
  public final TextView saleAppLabel;

  @NonNull
  public final TextView saleAppValue;

  /**
   * One of four TextViews without a label partner, together with name, ticketNumber and title.
   */
  @NonNull
  public final TextView saleDate;

  /**
   * A ScrollView found below the root; it is a different object from the root, since the root must
   * be a ConstraintLayout.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView startLabel;

  @NonNull
  public final TextView startValue;

  @NonNull
  public final TextView stationLabel;

  @NonNull
  public final TextView stationValue;

  @NonNull
  public final TextView stopLabel;

  @NonNull
  public final TextView stopValue;

  @NonNull
  public final TextView stripesLabel;

  @NonNull
  public final TextView stripesValue;

  @NonNull
  public final LinearLayout ticketDataContainer;

  @NonNull
  public final TextView ticketNumber;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView validityPeriodLabel;

  @NonNull
  public final TextView validityPeriodValue;

  @NonNull
  public final TextView zonesLabel;

  @NonNull
  public final TextView zonesValue;

  /**
   * Reached only from bind, after every argument has passed its null check. The parameter order
   * must match the argument list at the end of bind; most parameters are TextViews, so two swapped
   * arguments would still compile and silently mix up fields.
   */
  private TicketListDetailViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout footer, @NonNull ConstraintLayout iconContainer,
      @NonNull AppCompatImageView image, @NonNull TextView name, @NonNull TextView priceLabel,
      @NonNull TextView priceValue, @NonNull TextView productConsumerLabel,
      @NonNull TextView productConsumerValue, @NonNull TextView pt120SubscriptionIdLabel,
      @NonNull TextView pt120SubscriptionIdValue, @NonNull Button resendReceipt,
      @NonNull TextView saleAppLabel, @NonNull TextView saleAppValue, @NonNull TextView saleDate,
      @NonNull ScrollView scrollView, @NonNull TextView startLabel, @NonNull TextView startValue,
      @NonNull TextView stationLabel, @NonNull TextView stationValue,
      @NonNull TextView stopLabel, @NonNull TextView stopValue, @NonNull TextView stripesLabel,
      @NonNull TextView stripesValue, @NonNull LinearLayout ticketDataContainer,
      @NonNull TextView ticketNumber, @NonNull TextView title,
      @NonNull TextView validityPeriodLabel, @NonNull TextView validityPeriodValue,
      @NonNull TextView zonesLabel, @NonNull TextView zonesValue) {
    this.rootView = rootView;
    this.footer = footer;
    this.iconContainer = iconContainer;
    this.image = image;
    this.name = name;
    this.priceLabel = priceLabel;
    this.priceValue = priceValue;
    this.productConsumerLabel = productConsumerLabel;
    this.productConsumerValue = productConsumerValue;
    this.pt120SubscriptionIdLabel = pt120SubscriptionIdLabel;
    this.pt120SubscriptionIdValue = pt120SubscriptionIdValue;
    this.resendReceipt = resendReceipt;
    this.saleAppLabel = saleAppLabel;
    this.saleAppValue = saleAppValue;
    this.saleDate = saleDate;
    this.scrollView = scrollView;
    this.startLabel = startLabel;
    this.startValue = startValue;
    this.stationLabel = stationLabel;
    this.stationValue = stationValue;
    this.stopLabel = stopLabel;
    this.stopValue = stopValue;
    this.stripesLabel = stripesLabel;
    this.stripesValue = stripesValue;
    this.ticketDataContainer = ticketDataContainer;
    this.ticketNumber = ticketNumber;
    this.title = title;
    this.validityPeriodLabel = validityPeriodLabel;
    this.validityPeriodValue = validityPeriodValue;
    this.zonesLabel = zonesLabel;
    this.zonesValue = zonesValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TicketListDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes yield no layout params and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TicketListDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater create layout params; attaching happens on the next lines
    // and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ticket_list_detail_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TicketListDetailViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the id of the first missing one is reported.
    int id;
    // Each failed check breaks out of this labeled block to the shared throw after it; id is
    // reassigned before every lookup, so at the throw it names the view that failed.
    missingId: {
      id = R.id.footer;
      ConstraintLayout footer = a_2.a(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.icon_container;
      ConstraintLayout iconContainer = a_2.a(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.image;
      AppCompatImageView image = a_2.a(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = a_2.a(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.price_label;
      TextView priceLabel = a_2.a(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.price_value;
      TextView priceValue = a_2.a(rootView, id);
      if (priceValue == null) {
        break missingId;
      }

      id = R.id.product_consumer_label;
      TextView productConsumerLabel = a_2.a(rootView, id);
      if (productConsumerLabel == null) {
        break missingId;
      }

      id = R.id.product_consumer_value;
      TextView productConsumerValue = a_2.a(rootView, id);
      if (productConsumerValue == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of the id names, so when several views are missing the
      // error names the first of them alphabetically. For example, with both price_value and
      // zones_value absent, the check at price_value breaks first and zones_value is never looked
      // up.
      id = R.id.pt120_subscription_id_label;
      TextView pt120SubscriptionIdLabel = a_2.a(rootView, id);
      if (pt120SubscriptionIdLabel == null) {
        break missingId;
      }

      id = R.id.pt120_subscription_id_value;
      TextView pt120SubscriptionIdValue = a_2.a(rootView, id);
      if (pt120SubscriptionIdValue == null) {
        break missingId;
      }

      id = R.id.resend_receipt;
      Button resendReceipt = a_2.a(rootView, id);
      if (resendReceipt == null) {
        break missingId;
      }

      id = R.id.sale_app_label;
      TextView saleAppLabel = a_2.a(rootView, id);
      if (saleAppLabel == null) {
        break missingId;
      }

      id = R.id.sale_app_value;
      TextView saleAppValue = a_2.a(rootView, id);
      if (saleAppValue == null) {
        break missingId;
      }

      id = R.id.sale_date;
      TextView saleDate = a_2.a(rootView, id);
      if (saleDate == null) {
        break missingId;
      }

      // The nested scroll_view is looked up like any other child, and its absence aborts the bind
      // just the same.
      id = R.id.scroll_view;
      ScrollView scrollView = a_2.a(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.start_label;
      TextView startLabel = a_2.a(rootView, id);
      if (startLabel == null) {
        break missingId;
      }

      id = R.id.start_value;
      TextView startValue = a_2.a(rootView, id);
      if (startValue == null) {
        break missingId;
      }

      id = R.id.station_label;
      TextView stationLabel = a_2.a(rootView, id);
      if (stationLabel == null) {
        break missingId;
      }

      id = R.id.station_value;
      TextView stationValue = a_2.a(rootView, id);
      if (stationValue == null) {
        break missingId;
      }

      id = R.id.stop_label;
      TextView stopLabel = a_2.a(rootView, id);
      if (stopLabel == null) {
        break missingId;
      }

      id = R.id.stop_value;
      TextView stopValue = a_2.a(rootView, id);
      if (stopValue == null) {
        break missingId;
      }

      id = R.id.stripes_label;
      TextView stripesLabel = a_2.a(rootView, id);
      if (stripesLabel == null) {
        break missingId;
      }

      id = R.id.stripes_value;
      TextView stripesValue = a_2.a(rootView, id);
      if (stripesValue == null) {
        break missingId;
      }

      id = R.id.ticket_data_container;
      LinearLayout ticketDataContainer = a_2.a(rootView, id);
      if (ticketDataContainer == null) {
        break missingId;
      }

      id = R.id.ticket_number;
      TextView ticketNumber = a_2.a(rootView, id);
      if (ticketNumber == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = a_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.validity_period_label;
      TextView validityPeriodLabel = a_2.a(rootView, id);
      if (validityPeriodLabel == null) {
        break missingId;
      }

      id = R.id.validity_period_value;
      TextView validityPeriodValue = a_2.a(rootView, id);
      if (validityPeriodValue == null) {
        break missingId;
      }

      id = R.id.zones_label;
      TextView zonesLabel = a_2.a(rootView, id);
      if (zonesLabel == null) {
        break missingId;
      }

      id = R.id.zones_value;
      TextView zonesValue = a_2.a(rootView, id);
      if (zonesValue == null) {
        break missingId;
      }

      // Reached only when all thirty lookups returned non-null; the root cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new TicketListDetailViewBinding((ConstraintLayout) rootView, footer, iconContainer,
          image, name, priceLabel, priceValue, productConsumerLabel, productConsumerValue,
          pt120SubscriptionIdLabel, pt120SubscriptionIdValue, resendReceipt, saleAppLabel,
          saleAppValue, saleDate, scrollView, startLabel, startValue, stationLabel, stationValue,
          stopLabel, stopValue, stripesLabel, stripesValue, ticketDataContainer, ticketNumber,
          title, validityPeriodLabel, validityPeriodValue, zonesLabel, zonesValue);
    }
    // getResourceName yields the package:type/entry form, and throws Resources.NotFoundException
    // if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

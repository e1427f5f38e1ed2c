/*
 * Binds the product_list_view layout, rooted in a FrameLayout, to eleven typed child fields: two
 * marketing views; an error area with container, header, details, no-wifi symbol and retry
 * ActionButton; a progress bar; a products container with its title; and a shelf RecyclerView.
 * inflate creates the layout, optionally attaches it to a parent, and calls bind. bind checks
 * every child in declaration order and builds the instance only when all eleven are present;
 * otherwise it throws a NullPointerException naming the first one missing.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.home.marketing.AboMarketingViewImpl;
import de.elnovel.mobitick.view.home.marketing.MarketingViewImpl;
import de.elnovel.mobitick.view.widget.ActionButton;

import i4.a_2;

public final class ProductListViewBinding implements ViewBinding {
  /**
   * getRoot returns this as a FrameLayout, so callers get that type without a cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AboMarketingViewImpl aboMarketing;

  /**
   * errorContainer and errorHeader are separate ConstraintLayout children, each looked up and
   * checked under its own id.
   */
  @NonNull
  public final ConstraintLayout errorContainer;

  @NonNull
  public final TextView errorDetails;

  @NonNull
  public final ConstraintLayout errorHeader;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final MarketingViewImpl marketing;

  @NonNull
  public final ImageView noWifiSymbol;

  @NonNull
  public final LinearLayout productsContainer;

  @NonNull
  public final TextView productsTitle;

  @NonNull
  public final ActionButton retryButton;

  @NonNull
  public final RecyclerView shelfListView;

  /**
   * The constructor is private, so instances come only from bind, which null-checks every child
   * before passing it here.
   */
  private ProductListViewBinding(@NonNull FrameLayout rootView,
      @NonNull AboMarketingViewImpl aboMarketing, @NonNull ConstraintLayout errorContainer,
      @NonNull TextView errorDetails, @NonNull ConstraintLayout errorHeader,
      @NonNull ProgressBar loading, @NonNull MarketingViewImpl marketing,
      @NonNull ImageView noWifiSymbol, @NonNull LinearLayout productsContainer,
      @NonNull TextView productsTitle, @NonNull ActionButton retryButton,
      @NonNull RecyclerView shelfListView) {
    this.rootView = rootView;
    this.aboMarketing = aboMarketing;
    this.errorContainer = errorContainer;
    this.errorDetails = errorDetails;
    this.errorHeader = errorHeader;
    this.loading = loading;
    this.marketing = marketing;
    this.noWifiSymbol = noWifiSymbol;
    this.productsContainer = productsContainer;
    this.productsTitle = productsTitle;
    this.retryButton = retryButton;
    this.shelfListView = shelfListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductListViewBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form neither attaches the view nor applies parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the new root, not the parent, is returned for bind.
    View root = inflater.inflate(de.elnovel.mobitick.R.layout.product_list_view, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent for this addView call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductListViewBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.abo_marketing;
      // Each lookup result is cast to the declared field type, so a view of another type under the
      // same id throws ClassCastException rather than being reported as missing.
      AboMarketingViewImpl aboMarketing = (AboMarketingViewImpl) a_2.a(rootView, id);
      if (aboMarketing == null) {
        break missingId;
      }

      id = R.id.error_container;
      ConstraintLayout errorContainer = (ConstraintLayout) a_2.a(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.error_details;
      TextView errorDetails = (TextView) a_2.a(rootView, id);
      if (errorDetails == null) {
        break missingId;
      }

      id = R.id.error_header;
      ConstraintLayout errorHeader = (ConstraintLayout) a_2.a(rootView, id);
      if (errorHeader == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = (ProgressBar) a_2.a(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.marketing;
      MarketingViewImpl marketing = (MarketingViewImpl) a_2.a(rootView, id);
      if (marketing == null) {
        break missingId;
      }

      id = R.id.no_wifi_symbol;
      ImageView noWifiSymbol = (ImageView) a_2.a(rootView, id);
      if (noWifiSymbol == null) {
        break missingId;
      }

      id = R.id.products_container;
      LinearLayout productsContainer = (LinearLayout) a_2.a(rootView, id);
      if (productsContainer == null) {
        break missingId;
      }

      id = R.id.products_title;
      TextView productsTitle = (TextView) a_2.a(rootView, id);
      if (productsTitle == null) {
        break missingId;
      }

      id = R.id.retry_button;
      ActionButton retryButton = (ActionButton) a_2.a(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.shelf_list_view;
      RecyclerView shelfListView = (RecyclerView) a_2.a(rootView, id);
      if (shelfListView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a layout with another root type fails here even when
      // all children were found.
      return new ProductListViewBinding((FrameLayout) rootView, aboMarketing, errorContainer,
          errorDetails, errorHeader, loading, marketing, noWifiSymbol, productsContainer,
          productsTitle, retryButton, shelfListView);
    }
    // For example, if the first five children are found but marketing is absent, id equals
    // R.id.marketing and the five later ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

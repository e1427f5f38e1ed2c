/*
 * Wraps an inflated home layout whose root is a SwipeRefreshLayout and exposes eight child views:
 * announcement, deprecation, favourites, my tickets, no-internet, outdated OS, product list and
 * rating. inflate builds the tree and calls bind, which requires each child in a fixed order.
 * swiperefresh is the root itself, not a lookup. Every child must be present in the layout for
 * bind to succeed.
 */
package de.elnovel.mobitick.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.elnovel.mobitick.R;
import de.elnovel.mobitick.view.home.FavoriteListView;
import de.elnovel.mobitick.view.home.OutdatedOsView;
import de.elnovel.mobitick.view.home.ProductListView;
import de.elnovel.mobitick.view.home.mytickets.MyTicketsView;
import de.elnovel.mobitick.view.nointernet.NoInternetViewImpl;
import de.elnovel.mobitick.view.widget.AnnouncementView;
import de.elnovel.mobitick.view.widget.DeprecationView;
import de.elnovel.mobitick.view.widget.RatingView;

import i4.a_2;

/**
 * A view binding for HomeView.
 * 
 */
public final  class HomeViewBinding {
  /**
   * Same object as swiperefresh; getRootLayout returns it with its SwipeRefreshLayout type.
   */
  private final SwipeRefreshLayout rootView;

  public final AnnouncementView announcementView;

  public final DeprecationView deprecationView;

  public final FavoriteListView favoriteView;

  public final MyTicketsView myTicketsView;

  public final NoInternetViewImpl nointernet;

  public final OutdatedOsView outdated;

  public final ProductListView productList;

  public final RatingView rating;

  /**
   * Filled from the root in bind, so refresh handling set through this field acts on the same view
   * that getRoot returns.
   */
  public final SwipeRefreshLayout swiperefresh;

  /**
   * Only bind calls this, after all eight child lookups have returned non-null.
   */
  private HomeViewBinding(SwipeRefreshLayout rootView,
      AnnouncementView announcementView, DeprecationView deprecationView,
      FavoriteListView favoriteView, MyTicketsView myTicketsView,
      NoInternetViewImpl nointernet, OutdatedOsView outdated,
      ProductListView productList, RatingView rating,
      SwipeRefreshLayout swiperefresh) {
    this.rootView = rootView;
    this.announcementView = announcementView;
    this.deprecationView = deprecationView;
    this.favoriteView = favoriteView;
    this.myTicketsView = myTicketsView;
    this.nointernet = nointernet;
    this.outdated = outdated;
    this.productList = productList;
    this.rating = rating;
    this.swiperefresh = swiperefresh;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public SwipeRefreshLayout getRootLayout() {
    return rootView;
  }

  public static HomeViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches the root itself; with attachToParent true it is added through
   * addView, which throws if parent is null.
   */
  public static HomeViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The eight checks run in a fixed order, and a break skips all later ones. For example, with
   * both deprecation_view and rating absent, announcement_view passes, deprecation_view fails, and
   * rating is never checked, so only deprecation_view is named.
   */
  public static HomeViewBinding bind(View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.announcement_view;
      AnnouncementView announcementView = a_2.a(rootView, id);
      if (announcementView == null) {
        break missingId;
      }

      id = R.id.deprecation_view;
      DeprecationView deprecationView = a_2.a(rootView, id);
      if (deprecationView == null) {
        break missingId;
      }

      id = R.id.favorite_view;
      FavoriteListView favoriteView = a_2.a(rootView, id);
      if (favoriteView == null) {
        break missingId;
      }

      id = R.id.my_tickets_view;
      MyTicketsView myTicketsView = a_2.a(rootView, id);
      if (myTicketsView == null) {
        break missingId;
      }

      id = R.id.nointernet;
      // Typed as NoInternetViewImpl, the concrete view class rather than an abstraction, so
      // callers reach its full API through this field.
      NoInternetViewImpl nointernet = a_2.a(rootView, id);
      if (nointernet == null) {
        break missingId;
      }

      id = R.id.outdated;
      OutdatedOsView outdated = a_2.a(rootView, id);
      if (outdated == null) {
        break missingId;
      }

      id = R.id.product_list;
      ProductListView productList = a_2.a(rootView, id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.rating;
      RatingView rating = a_2.a(rootView, id);
      if (rating == null) {
        break missingId;
      }

      // The root is cast after every child check, so a root that is not a SwipeRefreshLayout
      // raises ClassCastException only when all children are present.
      SwipeRefreshLayout swiperefresh = (SwipeRefreshLayout) rootView;

      return new HomeViewBinding((SwipeRefreshLayout) rootView, announcementView, deprecationView,
          favoriteView, myTicketsView, nointernet, outdated, productList, rating, swiperefresh);
    }
    // id is the last value assigned before the break, which is always the id whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

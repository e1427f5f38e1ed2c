/*
 * Shows the product list screen: a RecyclerView of categories and products, pull-to-refresh and a
 * cart action in the options menu. As the presenter's view it receives the list, the updating
 * state and the cart count. It passes product taps, cart taps and refresh gestures back to the
 * presenter. The presenter and adapter are attached in onCreateView and detached in onDestroyView,
 * so they hold no reference to the view hierarchy after it is destroyed.
 */
package de.rendavia.ui.productlist;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.productlist.ProductListCategoryItem;
import de.rendavia.ui.model.productlist.ProductListItem;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.utils.ThemeUtils;

import java.util.List;

import javax.inject.Inject;

public class ProductListFragment extends BaseFragment implements ProductListAdapter.Listener, ProductListContract.ProductListView {

    @Inject
    ProductListContract.ProductListPresenter mPresenter;
    @Inject
    ProductListAdapter mAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private boolean mUserForcedUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the options menu callbacks, and with them the cart action, are not invoked.
        setHasOptionsMenu(true);
        setTitle(getText(R.string.ems_eos_productlist_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ems_eos_productlist_fragment, container, false);
        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeContainer);
        initSwipeRefreshLayout();

        // Both views are found before the presenter is attached, so a setIsUpdating call from the
        // presenter finds the refresh layout already set.
        mPresenter.setView(this);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops the spinner and clears the presenter's view, the adapter's listener and the
        // RecyclerView's adapter before the base class tears down.
        mSwipeRefreshLayout.setRefreshing(false);
        mPresenter.setView(null);
        mAdapter.setListener(null);
        mRecyclerView.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.ems_eos_action_cart, menu);
        initCartActionItem(menu);
        // Passes false here, before any count has been delivered, and true once
        // setCartProductCount supplies one.
        updateCartActionItem(false);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            mPresenter.onCartClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void populateList(List<ProductListCategoryItem> list) {
        // Clears the flag set by the refresh gesture once a new list arrives.
        if (mUserForcedUpdate) {
            mUserForcedUpdate = false;
        }
        mAdapter.populate(list);
    }

    @Override
    public void setIsUpdating(boolean updating) {
        mSwipeRefreshLayout.setRefreshing(updating);
    }

    @Override
    public void setCartProductCount(int count) {
        updateCartProductCount(count);
        updateCartActionItem(true);
    }

    @Override
    public void onProductClick(ProductListItem item) {
        mPresenter.onItemClick(item);
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // A pull counts as a user action, so the presenter gets true.
            mPresenter.forceListUpdate(true);
            mUserForcedUpdate = true;
        });
        // Scratch space for resolving the theme's colorPrimary attribute, which colors the refresh
        // spinner.
        TypedValue value = new TypedValue();
        final int accentColor = ThemeUtils.getColor(getContext(), R.attr.colorPrimary, value);
        mSwipeRefreshLayout.setColorSchemeColors(accentColor);
    }
}

/*
 * Pages through order list items, inflating a fresh row for each page and binding it with a
 * TicketViewHolder. Each row gets the item's ticket download status from OrderManager and the
 * current time from TimeSource. populate replaces the whole list. getItemPosition returns
 * POSITION_NONE, so the ViewPager rebuilds its pages after notifyDataSetChanged instead of keeping
 * stale bindings.
 */
package de.rendavia.ui.orderlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.model.order.OrderItem;
import de.rendavia.core.order.OrderManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.orderlist.OrderListItem;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class OrderListTicketPagerAdapter extends PagerAdapter {

    private final OrderManager mOrderManager;
    private final TimeSource mTimeSource;

    private List<OrderListItem> mList;
    private OrderListAdapter.Listener mListener;

    @Inject
    public OrderListTicketPagerAdapter(OrderManager orderManager, TimeSource timeSource) {
        // Starts empty so getCount returns 0 before the first populate call.
        mList = Collections.emptyList();
        mOrderManager = orderManager;
        mTimeSource = timeSource;
    }

    /**
     * Only pages instantiated after this call receive the new listener; existing pages keep the
     * one they were built with.
     */
    public void setListener(OrderListAdapter.Listener listener) {
        mListener = listener;
    }

    public List<OrderListItem> getList() {
        return mList;
    }

    /**
     * The list is stored by reference, not copied.
     */
    public void populate(List<OrderListItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public float getPageWidth(int position) {
        // With 3 items each page takes 0.9 of the width, so the neighbouring page shows at the
        // edge; a single item fills the full width.
        return getCount() > 1 ? 0.9f : 1.0f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.ems_eos_orderlist_row, container, false);
        TicketViewHolder viewHolder = new TicketViewHolder(layout, mListener);

        OrderListItem item = mList.get(position);
        OrderItem orderItem = item.getOrderItem();

        // The download status and time are read once at bind time and do not change until the page
        // is instantiated again.
        viewHolder.bind(item, mOrderManager.getTicketDownloadStatus(item.getOrder(), orderItem), mTimeSource.getEpochMillis());

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the row view itself, so identity
        // comparison is enough.
        return view == object;
    }
}

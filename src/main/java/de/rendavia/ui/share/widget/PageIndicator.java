package de.rendavia.ui.share.widget;

import androidx.viewpager.widget.ViewPager;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * and the current view.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view the underlying ViewPager
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     *
     * @param view        the underlying ViewPager
     * @param initialItem the item to enable initially
     */
    void setViewPager(ViewPager view, int initialItem);

    /**
     * Set the current item.
     *
     * @param item the item to select
     */
    void setCurrentItem(int item);

    /**
     * Bind an external OnPageChangeListener to this PageIndicator. The OnPageChangeListener's methods will be invoked
     * for implementers of the PageIndicator during paging transitions.
     *
     * @param listener the listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Notify the indicator that the underlying data has changed.
     */
    void notifyDataSetChanged();
}

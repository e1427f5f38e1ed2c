/*
 * Updates the zoom screen title to the selected station map's name and stores that page position
 * in app.selectedPosition, which setupPager reuses as the starting page.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.zoom

import androidx.viewpager.widget.ViewPager
import app.map2.StationMapFragment

class PageChangeListener(private var adapter: ZoomActivity.ZoomPagerAdapter, private val activity: ZoomActivity) :
    ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        val item = adapter.getItem(position)
        if (item is StationMapFragment) {
            activity.updateTitle(item.getStation()!!.name)
            activity.app.selectedPosition = position
        }
    }


}

/*
 * A FrameLayout page that inflates layoutId into itself on construction and carries the title,
 * icon and description that TabBarView reads.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.views.tabs

import android.content.Context
import android.view.View
import android.widget.FrameLayout

class TabView(context: Context, val title: String?, val titleIcon: String, val description: String, val layoutId: Int) : FrameLayout(context) {

    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        View.inflate(context, layoutId, this)
    }
}

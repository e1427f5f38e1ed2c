/*
 * Inflates a horizontal RecyclerView of places backed by MyPlacesAdapter and passes item clicks on
 * to an optional outside listener. The view registers itself as the adapter's click listener, so
 * each tap reaches onMyPlaceClicked here first and is then forwarded. Until
 * setMyPlacesShortcutItemClickedClickListener gets a listener, taps are dropped.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.myplaces.MyPlaceClickListener
import app.myplaces.MyPlacesAdapter
import de.elnovel.mvgfahrinfo.muenchen.R
import myplaces.MyPlaceEntity

class MyPlacesShortcutsView(
  context: Context,
  attrs: AttributeSet
) : ConstraintLayout(context, attrs), MyPlaceClickListener {

  var myPlacesShortcutsListAdapter: MyPlacesAdapter? = null
  private var myPlacesShortcutItemClickedClickListener: MyPlaceClickListener? = null

  fun setMyPlacesShortcutItemClickedClickListener(listener: MyPlaceClickListener?) {
    myPlacesShortcutItemClickedClickListener = listener
  }

  init {
    inflate(context, R.layout.check_favourite_module_view, this)

    val recyclerView = findViewById<RecyclerView>(R.id.favouriteShortcutsView)
    recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

    myPlacesShortcutsListAdapter = MyPlacesAdapter(context, this)
    recyclerView.adapter = myPlacesShortcutsListAdapter
  }

  /**
   * A missing adapter counts as empty, so this is true both with no adapter and with an adapter
   * holding zero items.
   */
  fun isEmpty() = (myPlacesShortcutsListAdapter?.itemCount ?: 0) == 0

  fun reloadAdapter() {
    myPlacesShortcutsListAdapter?.loadItems()
  }

  fun releaseAdapter() {
    myPlacesShortcutsListAdapter?.filterStations()
  }

  override fun onMyPlaceClicked(myPlace: MyPlaceEntity) {
    myPlacesShortcutItemClickedClickListener?.onMyPlaceClicked(myPlace)
  }
}

/*
 * Feeds saved places into a RecyclerView as icon shortcuts. Construction starts a background load
 * that keeps complete places and deletes incomplete ones from storage, then swaps the kept places
 * into items on the main thread and redraws. filterStations can later narrow items to stations,
 * binding picks a decoded custom photo or the type's stock icon for each row, and taps go to the
 * MyPlaceClickListener.
 */
package app.myplaces

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.history.ServiceLocator2 as ServiceLocator
import app.resourceids.ResourceIdsSetA
import app.resourceids.ResourceIdsSetC

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.myPlaces.MyPlacesLocationSettingsActivity

import myplaces.MyPlaceEntity
import myplaces.MyPlaceType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Adapter showing the saved places as shortcut icons.
 */
class MyPlacesAdapter(
    private val context: Context,
    private val listener: MyPlaceClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * loadItems clears and refills this list in place, but filterStations replaces it with a new
     * list. Outside code can read it but cannot reassign it.
     */
    var items = mutableListOf<MyPlaceEntity>()
        private set

    init {
        // Loading starts at construction, so the adapter reports zero items until the background
        // load posts its result.
        loadItems()
    }

    /**
     * Reloads the saved places in the background, deleting incomplete ones,
     * and refreshes the list on the main dispatcher.
     */
    fun loadItems() {
        // Each call builds its own scope with a SupervisorJob, so overlapping calls run
        // independently and each one replaces items when it finishes.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            // Collected into a fresh list so repeated loads do not duplicate places.
            val loaded = mutableListOf<MyPlaceEntity>()

            val places = ServiceLocator.getMyPlaces().loadPlaces()

            places.forEach { place ->
                if (place.isComplete) {
                    loaded.add(place)
                } else {
                    // Incomplete places are deleted from storage, not just hidden, so they are
                    // gone on later loads too.
                    ServiceLocator.getMyPlaces().delete(place)
                }
            }

            // Adapter data and notifyDataSetChanged are touched only on the main dispatcher, after
            // the storage work on IO is done.
            withContext(Dispatchers.Main) {
                items.clear()
                items.addAll(loaded)
                notifyDataSetChanged()
            }
        }
    }

    fun filterStations() {
        // Keeps only stations with a real id, so a station with locationId "-1" is dropped. This
        // does not notify the adapter, and the next loadItems refills the list unfiltered.
        items = items.filter { it.locationType == Location.LocationType.STATION && it.locationId != "-1" }.toMutableList()
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val place = items[position]
        val type: MyPlaceType = place.placeType
        if (holder is MyPlacesViewHolder) {
            val customIcon = place.customIconBitmap
            // The custom bitmap is used only for OWN_PHOTO with stored image data; an OWN_PHOTO
            // place without data falls back to its type icon.
            if (type == MyPlaceType.OWN_PHOTO && customIcon != null) {
                val bitmap: Bitmap =
                    MyPlacesLocationSettingsActivity.decodeBitmap(customIcon)
                holder.imageView.setImageBitmap(bitmap)
            } else {
                holder.imageView.setImageResource(type.iconResourceId)
            }
            // The listener captures the place bound at this moment, so a recycled row reports
            // whichever place it was last bound to.
            holder.itemView.setOnClickListener { it: View? -> onItemClick(place, it) }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): MyPlacesViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(ResourceIdsSetC.myPlacesShortcutItem, parent, false)

        return MyPlacesViewHolder(view = view)
    }

    private fun onItemClick(
        place: MyPlaceEntity,
        view: View?,
    ) {
        listener.onMyPlaceClicked(place)
    }

    class MyPlacesViewHolder(
        view: View,
    ) : RecyclerView.ViewHolder(view) {

        val imageView: ImageView = view.findViewById(ResourceIdsSetA.myPlacesShortcutIcon)

    }

}

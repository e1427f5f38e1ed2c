/*
 * Supplies icon-only shortcut rows for the user's saved places to a RecyclerView. The list is read
 * from the my-places repository at construction. showOnlyStations narrows it and reloadPlaces
 * restores the full repository list; neither notifies the RecyclerView, so the caller must trigger
 * a refresh afterwards. Binding picks a custom photo or a type icon and routes taps to the
 * injected listener.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlaceEntity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlaceType
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.myPlaces.MyPlacesLocationSettingsActivity

class MyPlacesShortcutsListAdapter(
    val context: Context,
    val myPlacesShortcutItemClickedClickListener: MyPlacesShortcutItemClickedClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var myPlaces: List<MyPlaceEntity> =
        RepositoryProvider.getMyPlacesRepository().get()


    /**
     * Keeps only station entries whose locationId is not "-1". It filters the current list, so a
     * second call changes nothing, and only reloadPlaces brings the other places back.
     */
    fun showOnlyStations() {
        val newList = ArrayList<MyPlaceEntity>()
        for (place in myPlaces) {
            if (place.locationType == Location.LocationType.STATION && place.locationId != "-1") {
                newList.add(place)
            }
        }
        myPlaces = newList
    }

    override fun getItemCount(): Int = myPlaces.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.my_places_shortcut, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myPlace = myPlaces[position]
        val type = myPlace.myPlaceType
        if (holder is ViewHolder) {
            // An own_photo place without stored bytes falls through to its type's icon resource.
            if (type == MyPlaceType.own_photo && myPlace.customIconBitmap != null) {
                holder.icon?.setImageBitmap(
                    MyPlacesLocationSettingsActivity.getBitmapFromBytes(myPlace.customIconBitmap!!)
                )
            } else {
                holder.icon?.setImageResource(type.getIconResourceId())
            }
            // Set on every bind because a recycled row would otherwise keep the listener, and so
            // the place, of its previous position.
            holder.itemView.setOnClickListener {
                myPlacesShortcutItemClickedClickListener.onItemClick(myPlace)
            }
        }
    }

    fun reloadPlaces() {
        myPlaces =
            RepositoryProvider.getMyPlacesRepository().get()
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon = view.findViewById<ImageView>(R.id.my_places_icon)
    }
}

/*
 * Shows the saved places as a list of icon-and-title rows and reports a tap on a row to the click
 * listener. The list is read once, in the init block, from ServiceLocator2 through
 * MyPlaceList.from. Nothing here reloads it, so later changes only appear in a new adapter.
 * Binding takes the row icon from the place's own photo when it has one, and from its type
 * otherwise.
 */
package myplaces2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.history.ServiceLocator2
import app.myplaces.MyPlaceClickListener
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.myPlaces.MyPlacesLocationSettingsActivity
import myplaces.MyPlaceEntity
import myplaces.MyPlaceList
import myplaces.MyPlaceType

class MyPlacesAdapter(
    private val context: Context, private val clickListener: MyPlaceClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned only by the init block at the end of the class; the item count and binding both
     * read it.
     */
    private var places: List<MyPlaceEntity>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.myPlaceShortcutItem, parent, false)
        return PlaceViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return places.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myPlace = places[position]

        val myPlaceType = myPlace.placeType

        if (holder is PlaceViewHolder) {
            // Only an OWN_PHOTO place with a stored bitmap gets a decoded custom image; an
            // OWN_PHOTO place without one falls back to its type's icon like any other place.
            if (myPlaceType == MyPlaceType.OWN_PHOTO && myPlace.customIconBitmap != null) {
                holder.icon.setImageBitmap(
                    MyPlacesLocationSettingsActivity.decodeBitmap(
                        myPlace.customIconBitmap!!
                    )
                )
            } else {
                holder.icon.setImageResource(myPlaceType.iconResourceId)
            }
            holder.title.setText(myPlace.displayName)

            holder.itemView.setOnClickListener {
                clickListener.onMyPlaceClicked(myPlace)
            }
            // The title gets its own listener too, so a tap on the text reaches the same callback
            // with the same place.
            holder.title.setOnClickListener {
                clickListener.onMyPlaceClicked(myPlace)
            }
        }
    }

    class PlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.myPlaceIcon)
        val title: TextView = itemView.findViewById(R.id.myPlaceTitle)
    }

    init {
        places = MyPlaceList.from(ServiceLocator2.getMyPlaces())
    }
}

/*
 * Supplies rows with an icon and a name for each saved place to a RecyclerView, reading the list
 * from the my-places repository at construction. Binding shows a decoded custom photo for
 * own_photo places with stored bytes and the type's icon resource otherwise, and forwards taps to
 * the injected listener. reloadPlaces swaps in a fresh repository list without notifying the
 * RecyclerView, so the caller has to request a refresh.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlaceEntity
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlaceType
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.views.MyPlacesShortcutItemClickedClickListener
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.myPlaces.MyPlacesLocationSettingsActivity

//TODO: Maybe use one method for myPlacesShortcutAdapter and myPlacesListAdapter
class MyPlacesListAdapter(
    val context: Context,
    val myPlacesShortcutItemClickedClickListener: MyPlacesShortcutItemClickedClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var myPlaces: List<MyPlaceEntity> =
        RepositoryProvider.getMyPlacesRepository().get()


    override fun getItemCount(): Int = myPlaces.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.my_places_icon_list_entry, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myPlace = myPlaces[position]
        val type = myPlace.myPlaceType
        if (holder is ViewHolder) {
            if (type == MyPlaceType.own_photo && myPlace.customIconBitmap != null) {
                holder.icon?.setImageBitmap(
                    MyPlacesLocationSettingsActivity.getBitmapFromBytes(myPlace.customIconBitmap!!)
                )
            } else {
                holder.icon?.setImageResource(type.getIconResourceId())
            }
            // Unlike the shortcut adapter, this one shows the place name and offers no
            // station-only filter.
            holder.title.text = myPlace.name
            // The row and its title get listeners that report the same place, so a tap on either
            // has the same effect. Both are reassigned on each bind because rows are recycled.
            holder.itemView.setOnClickListener {
                myPlacesShortcutItemClickedClickListener.onItemClick(myPlace)
            }
            holder.title.setOnClickListener {
                myPlacesShortcutItemClickedClickListener.onItemClick(myPlace)
            }
        }
    }

    fun reloadPlaces() {
        myPlaces =
            RepositoryProvider.getMyPlacesRepository().get()
    }

    /**
     * Looks up the icon and title views once when the row is created, so binding only has to set
     * their content.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon = view.findViewById<ImageView>(R.id.my_places_icon)
        val title = view.findViewById<TextView>(R.id.my_places_icon_title)
    }
}

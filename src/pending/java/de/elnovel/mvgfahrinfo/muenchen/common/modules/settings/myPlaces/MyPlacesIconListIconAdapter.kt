/*
 * Lists MyPlaceType entries as an icon with a title. Tapping an entry hands the chosen type back
 * to whoever started the activity and then closes it. The extra key and the result code come from
 * MyPlacesLocationSettingsActivity constants, so the receiving side must check that same result
 * code.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.myPlaces

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlaceType

import java.io.Serializable

class MyPlacesIconListIconAdapter(
    val context: Context,
    val activity: Activity,
    val myPlaceTypes: List<MyPlaceType>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconTitle = view.findViewById<TextView>(R.id.my_places_icon_title)
        val icon = view.findViewById<ImageView>(R.id.my_places_icon)
    }

    override fun getItemCount(): Int {
        return myPlaceTypes.size
    }

    /**
     * viewType is ignored, so every entry uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.my_places_icon_list_entry, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myPlaceType = myPlaceTypes[position]
        // Holders come only from onCreateViewHolder, so this check passes. It is needed because
        // the adapter is typed on the base ViewHolder.
        if (holder is ViewHolder) {
            myPlaceType.iconResourceId.also { holder.icon?.setImageResource(it) }
            myPlaceType.nameResourceId.also {
                holder.iconTitle?.setText(context.getText(it))
            }
            // One listener is shared by the row and its title, so tapping either returns the same
            // type.
            val listener = View.OnClickListener {
                val returnIntent = Intent()
                returnIntent.putExtra(
                    MyPlacesLocationSettingsActivity.MY_PLACES_MY_PLACE_TYPE_FIELD,
                    myPlaceType as Serializable?
                )
                // This is a custom result code rather than RESULT_OK. The caller must compare
                // against the same constant.
                activity.setResult(
                    MyPlacesLocationSettingsActivity.MY_PLACES_LOCATION_ICON_RESULT_CODE,
                    returnIntent
                )
                // Finishing delivers the result just set to the caller.
                activity.finish()
            }
            holder.itemView.setOnClickListener(listener)
            holder.iconTitle.setOnClickListener(listener)
        }
    }
}

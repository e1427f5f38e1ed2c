/*
 * Lists place types in a RecyclerView for the user to pick one. A click on a row or its title puts
 * the chosen MyPlaceType into a result intent, sets result code 132 on the activity and finishes
 * it, so the activity that started it receives the selection.
 */
package ui.myplaces

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resourceids.ResourceIdsSetA
import app.resourceids.ResourceIdsSetC
import myplaces.MyPlaceType

class MyPlaceTypeAdapter(
    private val context: Context,
    private val activity: Activity,
    private val myPlaceTypes: List<MyPlaceType>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyPlaceViewHolder {
        val view = LayoutInflater.from(context).inflate(
            ResourceIdsSetC.my_place_type_item,
            parent, false
        )
        return MyPlaceViewHolder(view)
    }

    override fun getItemCount(): Int {
        return myPlaceTypes.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myPlaceType = myPlaceTypes[position]
        // Only MyPlaceViewHolder instances are bound; onCreateViewHolder creates no other type.
        if (holder is MyPlaceViewHolder) {
            val myPlaceHolder = holder
            myPlaceHolder.icon.setImageResource(myPlaceType.iconResourceId)
            myPlaceHolder.title.setText(context.getText(myPlaceType.nameResourceId))
            // One listener is shared by row and title, so a tap on either returns the same choice.
            val listener: View.OnClickListener =
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val intent = Intent()
                        // Extra key under which the caller reads the chosen type.
                        intent.putExtra("de.elnovel.mvgfahrinfo.myPlaces.myPlaceType", myPlaceType)
                        activity.setResult(132, intent)
                        activity.finish()
                    }
                }
            holder.itemView.setOnClickListener(listener)
            myPlaceHolder.title.setOnClickListener(listener)
        }
    }

    class MyPlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView
        val icon: ImageView

        init {
            // Both views must exist in the item layout; otherwise the !! throws while the holder
            // is created.
            title = itemView.findViewById<TextView>(ResourceIdsSetA.title)!!
            icon = itemView.findViewById<ImageView>(ResourceIdsSetA.icon)!!
        }
    }
}

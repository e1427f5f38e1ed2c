/*
 * RecyclerView holder for a credit row. bind fills the title, account label, count text and image
 * from a GuthabenItem, and makes a tap report the matching ProductConsumerDto. The four child
 * views are looked up once in the constructor and reused across binds. create inflates the row
 * layout against the parent without attaching it.
 */
package de.elnovel.mobitick.view.home.mytickets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.toStreifenkarteImage
import de.elnovel.mobitick.http.GuthabenKontoDto
import de.elnovel.mobitick.http.ProductConsumerDto

class GuthabenViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {

    private val guthabenTitle: TextView = view.findViewById(R.id.guthaben_title)
    private val guthabenConsumer: TextView = view.findViewById(R.id.guthaben_consumer)
    private val guthabenImage: ImageView = view.findViewById(R.id.guthaben_image)
    private val guthabenValue: TextView = view.findViewById(R.id.guthaben_value)

    fun bind(
        guthabenEntry: MyTicketsItem.GuthabenItem,
        onClick: (ProductConsumerDto) -> Unit
    ) {
        val context = itemView.context
        guthabenTitle.text = context.getString(R.string.mt_my_tickets_guthaben_streifenkarte)
        // This when is an expression with no else branch, so adding a GuthabenKontoDto value stops
        // compilation here until a label is chosen for it.
        guthabenConsumer.text = when (guthabenEntry.konto) {
            GuthabenKontoDto.ERWACHSENER_KIND -> context.getString(R.string.mt_my_tickets_guthaben_erwachsen)
            GuthabenKontoDto.U21 -> context.getString(R.string.mt_my_tickets_guthaben_u21)
        }
        // streifen fills the format argument of the string resource; for example, an item with 5
        // passes 5.
        guthabenValue.text = context.getString(
            R.string.mt_my_tickets_guthaben,
            guthabenEntry.streifen
        )
        // toStreifenkarteImage picks a drawable resource from both the count and the account.
        // VectorDrawableCompat.create returns null if the resource cannot be loaded, and a null
        // drawable leaves the image empty.
        guthabenImage.setImageDrawable(
            VectorDrawableCompat.create(
                context.resources,
                guthabenEntry.streifen.toStreifenkarteImage(context, guthabenEntry.konto),
                null
            )
        )

        itemView.setOnClickListener {
            // The account is mapped at tap time: ERWACHSENER_KIND becomes ERWACHSENER and U21
            // stays U21. This when must also stay exhaustive.
            val productConsumer = when (guthabenEntry.konto) {
                GuthabenKontoDto.ERWACHSENER_KIND -> ProductConsumerDto.ERWACHSENER
                GuthabenKontoDto.U21 -> ProductConsumerDto.U21
            }
            onClick(productConsumer)
        }
    }

    companion object {

        fun create(parent: ViewGroup): GuthabenViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.my_tickets_view_guthaben, parent, false)

            return GuthabenViewHolder(view)
        }
    }
}

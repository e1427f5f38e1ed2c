/*
 * Shows a themed dialog that lists which passenger categories a product covers, followed by an
 * HTML note and a link that can be tapped. show() adds one row per category found in consumer, in
 * a fixed order that does not depend on the order of the list. It adds a dog row when shouldAddDog
 * is true, and it hides the divider of the last row so no separator trails the list.
 */
package de.elnovel.mobitick.view.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.children

import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.http.ProductConsumerDto

import androidx.appcompat.content.res.AppCompatResources

class TermsOfCarriageDialog(
    private val context: Context,
    private val title: Int,
    private val consumer: List<ProductConsumerDto>,
    private val shouldAddDog: Boolean = false
) {

    /**
     * Inflates one category row with no parent, because the caller attaches it with addView. It
     * then sets the row's icon, name and description from the given arguments.
     */
    @SuppressLint("InflateParams")
    private fun buildConsumerItem(context: Context, consumerIconId: Int, consumerType: String, consumerInfo: String): View {
        val itemView = LayoutInflater.from(context).inflate(R.layout.product_consumer_dialog_item, null)
        val icon = AppCompatResources.getDrawable(context, consumerIconId)
        itemView.findViewById<AppCompatImageView>(R.id.consumer_icon).setImageDrawable(icon)
        itemView.findViewById<TextView>(R.id.consumer_type).text = consumerType
        itemView.findViewById<TextView>(R.id.consumer_info).text = consumerInfo
        return itemView
    }

    fun show(){
        val alertDialog = AlertDialog.Builder(
                ContextThemeWrapper(
                    context,
                    R.style.MTAlertDialogTheme
                )
            )
        // The content view is inflated from the plain context, while only the builder is wrapped
        // with MTAlertDialogTheme.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.product_consumer_dialog, null) as LinearLayout
        val consumerTypesLayout = dialogView.findViewById<LinearLayout>(R.id.consumer_types)
        dialogView.findViewById<TextView>(R.id.headline).text = context.getString(title)
        // ERWACHSENER and SINGLE share one combined row labelled "adult / single". Each check uses
        // contains, so duplicate entries in consumer never produce duplicate rows.
        if (consumer.contains(ProductConsumerDto.ERWACHSENER) || consumer.contains(ProductConsumerDto.SINGLE)) {
            val consumerType = context.getString(R.string.mt_productconsumer_erwachsener) + " / " + context.getString(R.string.mt_productconsumer_single)
            val consumerIcon = R.drawable.consumer_erwachsener
            val consumerInfo = context.getString(R.string.mt_productconsumer_erwachsener_info)
            consumerTypesLayout.addView(buildConsumerItem(context, consumerIcon, consumerType, consumerInfo))
        }
        if (consumer.contains(ProductConsumerDto.U21)) {
            val consumerIcon = R.drawable.consumer_u21
            val consumerType = context.getString(R.string.mt_productconsumer_u21)
            val consumerInfo = context.getString(R.string.mt_productconsumer_u21_info)
            consumerTypesLayout.addView(buildConsumerItem(context, consumerIcon, consumerType, consumerInfo))
        }
        if (consumer.contains(ProductConsumerDto.KIND)) {
            val consumerIcon = R.drawable.consumer_kind
            val consumerType = context.getString(R.string.mt_productconsumer_kind)
            val consumerInfo = context.getString(R.string.mt_productconsumer_kind_info)
            consumerTypesLayout.addView(buildConsumerItem(context, consumerIcon, consumerType, consumerInfo))
        }
        if (consumer.contains(ProductConsumerDto.GRUPPE)) {
            val consumerIcon = R.drawable.consumer_gruppe
            val consumerType = context.getString(R.string.mt_productconsumer_gruppe)
            val consumerInfo = context.getString(R.string.mt_productconsumer_gruppe_info)
            consumerTypesLayout.addView(buildConsumerItem(context, consumerIcon, consumerType, consumerInfo))
        }
        if (consumer.contains(ProductConsumerDto.FAHRRAD)) {
            val consumerIcon = R.drawable.consumer_fahrrad
            val consumerType = context.getString(R.string.mt_productconsumer_fahrrad)
            val consumerInfo = context.getString(R.string.mt_productconsumer_fahrrad_info)
            consumerTypesLayout.addView(buildConsumerItem(context, consumerIcon, consumerType, consumerInfo))
        }
        // The dog row depends only on the constructor flag and not on any entry in consumer.
        if (shouldAddDog) {
            val consumerIcon = R.drawable.consumer_hund
            val consumerType = context.getString(R.string.mt_productconsumer_hund)
            val consumerInfo = context.getString(R.string.mt_productconsumer_hund_info)
            consumerTypesLayout.addView(buildConsumerItem(context, consumerIcon, consumerType, consumerInfo))
        }
        // Example: consumer [KIND, U21] adds the U21 row and then the KIND row, and the KIND row
        // loses its divider. With no rows at all, lastOrNull is null and nothing changes.
        consumerTypesLayout
            .children
            .lastOrNull()
            ?.findViewById<View>(R.id.divider)
            ?.visibility = View.GONE
        val dialog = alertDialog.setView(dialogView).create()
        dialog.show()
        // The close listener is attached after show() and closes the dialog object that was just
        // created.
        dialogView.findViewById<Button>(R.id.close_button).setOnClickListener {
            dialog.dismiss()
        }
        // The note string is parsed as HTML in compact mode, so it can carry markup such as
        // emphasis.
        dialogView.findViewById<TextView>(R.id.additional_info).text = Html.fromHtml(context.getString(R.string.mt_productconsumer_additional_info),
                Html.FROM_HTML_MODE_COMPACT)
        // The whole additional-info container responds to taps and opens the URL from the string
        // resource.
        dialogView.findViewById<RelativeLayout>(R.id.additional_info_link).setOnClickListener {
            context.getString(R.string.mt_productconsumer_additional_info_link).openUrl(context)
        }
    }
}

/*
 * Restyles the tour dialog's backgrounds and buttons for the page just selected, based on the
 * page's type. A start page gets solid surface colours and only a green next button. A transparent
 * page uses a screenshot from the integrator as its background, with a dark bar and white next and
 * back buttons. Any other page is treated as the finish page and shows done instead of next. The
 * dialog's views are shared, so properties that a branch does not set keep the values left by the
 * previous page.
 */
package de.elnovel.mobitick.view.tour

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickScreenshotHandler

fun TourPage.configurePageScreen(
    dialog: Dialog,
) {
    // The handler is looked up first in the app scope and then in the activity scope. This happens
    // for every page type, so if neither scope is a MobitickScreenshotHandler, even a start or
    // finish page throws IllegalStateException.
    val handler: MobitickScreenshotHandler =
        when (ValviNor.services.integratorAppScope) {
            is MobitickScreenshotHandler ->
                ValviNor.services.integratorAppScope as MobitickScreenshotHandler
            else ->
                when (ValviNor.services.integratorActivityScope) {
                    is MobitickScreenshotHandler -> ValviNor.services.integratorActivityScope as MobitickScreenshotHandler
                    else -> throw IllegalStateException("integrator not found for ${MobitickScreenshotHandler::class.java}")
                }
        }


    val nextButton = dialog.findViewById<TextView>(R.id.next)
    val backButton = dialog.findViewById<TextView>(R.id.back)
    val doneButton = dialog.findViewById<TextView>(R.id.done)
    val buttonBar = dialog.findViewById<ConstraintLayout>(R.id.button_bar)
    val tourConstraintLayout =
        dialog.findViewById<ConstraintLayout>(R.id.tour_constraint_layout)
    val backgroundConstraintLayout =
        dialog.findViewById<ConstraintLayout>(R.id.background_constraint_layout)

    // Start page: surface-coloured backgrounds, back and done hidden, and a filled green next
    // button with white text.
    if (this is AboTourStartPage) {
        //Start page
        tourConstraintLayout.setBackgroundColor(
            ContextCompat.getColor(
                dialog.context,
                R.color.mt_surface
            )
        )
        backgroundConstraintLayout.setBackgroundColor(
            ContextCompat.getColor(
                dialog.context, R.color.mt_surface
            )
        )
        buttonBar.setBackgroundColor(
            ContextCompat.getColor(
                dialog.context,
                R.color.mt_surface
            )
        )
        backButton.setTextColor(
            ContextCompat.getColor(
                dialog.context,
                R.color.mt_accent_green
            )
        )
        backButton.alpha = 0.5f
        backButton.visibility = View.GONE
        doneButton.visibility = View.GONE
        nextButton.background =
            ContextCompat.getDrawable(dialog.context, R.drawable.button_green_round)
        nextButton.setTextColor(
            ContextCompat.getColor(
                dialog.context,
                R.color.mt_text_white
            )
        )
        nextButton.visibility = View.VISIBLE
    } else if (this is TransparentScreenPage) {
        // getScreenshot is called again on each selection of this page, and its bitmap becomes the
        // background behind the page content.
        tourConstraintLayout.background = BitmapDrawable(dialog.context.resources, handler.getScreenshot())
        backgroundConstraintLayout.setBackgroundColor(
            ContextCompat.getColor(
                dialog.context, R.color.mt_transparent
            )
        )
        buttonBar.setBackgroundColor(
            ContextCompat.getColor(
                dialog.context, R.color.mt_transparent_overlay_dark
            )
        )
        backButton.setTextColor(
            ContextCompat.getColor(
                dialog.context,
                R.color.mt_text_white
            )
        )
        backButton.alpha = 1.0f
        // Back is made visible and fully opaque here, undoing the hidden, 0.5-alpha state set by
        // the start page.
        backButton.visibility = View.VISIBLE
        nextButton.setTextColor(
            ContextCompat.getColor(
                dialog.context,
                R.color.mt_transparent_overlay_dark
            )
        )
        nextButton.background =
            ContextCompat.getDrawable(dialog.context, R.drawable.button_white_round)
        nextButton.visibility = View.VISIBLE
        doneButton.visibility = View.GONE
    } else { //Finish page
        // Finish page: this covers any TourPage that is neither a start page nor a transparent
        // page.
        tourConstraintLayout.setBackgroundColor(
            ContextCompat.getColor(
                dialog.context,
                R.color.mt_surface
            )
        )
        backgroundConstraintLayout.setBackgroundColor(
            ContextCompat.getColor(
                dialog.context, R.color.mt_surface
            )
        )
        buttonBar.setBackgroundColor(
            ContextCompat.getColor(
                dialog.context,
                R.color.mt_surface
            )
        )
        backButton.setTextColor(
            ContextCompat.getColor(
                dialog.context,
                R.color.mt_accent_green
            )
        )
        // Back's visibility and alpha, and next's background, are not set here. Arriving from a
        // transparent page leaves back visible at alpha 1, while arriving from the start page
        // leaves it hidden.
        nextButton.visibility = View.GONE
        doneButton.visibility = View.VISIBLE
    }
}

/*
 * Data for a plain tour page; every field except imageResId has a default value.
 */
package de.elnovel.mobitick.view.tour

import android.widget.LinearLayout

data class MTTourPage(
    val imageResId: Int,
    val headline: String? = null,
    val text: String? = null,
    val buttonType: TourButtonStyle = TourButtonStyle.DEFAULT,
    val transparentView: LinearLayout? = null,
    val buttonText: String? = null,
    val buttonOnClick: (() -> Unit)? = null,
    var buttonChecked: Boolean = false,
    val sublinkText: String? = null,
    val sublinkOnClick: (() -> Unit)? = null,
) : TourPage

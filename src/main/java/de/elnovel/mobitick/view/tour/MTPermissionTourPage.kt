/*
 * Data for a permission tour page: image, texts, starting check state and change callback.
 */
package de.elnovel.mobitick.view.tour

data class MTPermissionTourPage(
    val imageResId: Int,
    val headline: String,
    val checkText: String,
    val infoText: String,
    val detailText: String,
    val initialCheckState: Boolean,
    val checkChange: (Boolean) -> Unit,
) : TourPage

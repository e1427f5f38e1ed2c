/*
 * Callback through which MyPlacesAdapter passes a tapped saved place to its host.
 */
package app.myplaces

import myplaces.MyPlaceEntity

interface MyPlaceClickListener {

    fun onMyPlaceClicked(myPlace: MyPlaceEntity)

}

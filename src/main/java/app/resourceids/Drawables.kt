package app.resourceids

import de.elnovel.mvgfahrinfo.muenchen.R

/**
 * Drawable ids under the names the code uses.
 */
object Drawables {
    val transportBus = R.drawable.transport_bus
    val transportUbahn = R.drawable.transport_ubahn
    val transportSbahn = R.drawable.transport_sbahn
    val transportTram = R.drawable.transport_tram
    val transportFerry = R.drawable.transport_ferry
    val transportTrain = R.drawable.transport_train
    val transportTaxi = R.drawable.transport_taxi
    val transportCallTaxi = R.drawable.transport_call_taxi
    val transportBike = R.drawable.transport_bike
    val location = R.drawable.location
    val p_emergency = R.drawable.p_emergency
    val q_soccer = R.drawable.q_soccer
    val r_music = R.drawable.r_music
    val u_ubahn = R.drawable.u_ubahn
    val o_bus = R.drawable.o_bus
    val t_tram = R.drawable.t_tram
    val s_sbahn = R.drawable.s_sbahn
}

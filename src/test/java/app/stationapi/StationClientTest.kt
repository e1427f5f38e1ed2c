/*
 * Asks StationClient for the out-of-order state of three ids from the TransitServerRule backend
 * and compares each answer with the expected OutOfOrderInfo. In each expected value the first
 * field is the id asked for, and the three flags differ by id.
 */
package app.stationapi

import app.api.TransitServerRule
import de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto.OutOfOrderInfo
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StationClientTest {

    @get:Rule
    val backend = TransitServerRule()

    @Test
    fun outOfOrderStateFollowsTheDevices() {
        assertEquals(OutOfOrderInfo(3, true, true, false), StationClient().fetchOutOfOrder(3))
        assertEquals(OutOfOrderInfo(4, true, false, true), StationClient().fetchOutOfOrder(4))
        assertEquals(OutOfOrderInfo(5, false, false, false), StationClient().fetchOutOfOrder(5))
    }
}

/*
 * Checks that a passenger's date of birth is handled as a bare calendar day. It is parsed from a
 * plain JSON date to UTC midnight, shifted to local midnight for a given time zone, written back
 * as the same plain date, and kept through a Parcel round trip.
 */
package de.rendavia.core.model.passenger

import android.os.Parcel
import de.rendavia.common.Iso8601
import de.rendavia.shopGson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class PassengerTest {

    @Test
    fun dateOfBirthIsACalendarDayInJsonAndParcel() {
        val gson = shopGson()
        val passenger = gson.fromJson("""{"uid":"p1","firstName":"Anna","dateOfBirth":"1990-05-17"}""", Passenger::class.java)

        assertEquals(Iso8601.parseDateTime("1990-05-17T00:00:00Z").time, passenger.dateOfBirth.millis)
        // shown in Berlin, the day starts at its local midnight
        assertEquals(Iso8601.parseDateTime("1990-05-16T22:00:00Z").time,
            passenger.dateOfBirth.getStartInTimeZone(TimeZone.getTimeZone("Europe/Berlin")))
        assertTrue(gson.toJson(passenger).contains(""""dateOfBirth":"1990-05-17""""))

        val parcel = Parcel.obtain()
        passenger.writeToParcel(parcel, 0)
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0)
        assertEquals(passenger, Passenger.CREATOR.createFromParcel(parcel))
    }
}

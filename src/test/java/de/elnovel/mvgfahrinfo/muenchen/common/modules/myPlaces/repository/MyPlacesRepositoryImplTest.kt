/*
 * Round-trips one place through ServiceLocator2's my places repository: save, find in the list,
 * find by id, delete. After reading and after deleting, a second MyPlacesRepositoryImpl on the
 * same context checks the outcome too. This way the result cannot come from state held only by the
 * first instance.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import myplaces.MyPlaceEntity
import myplaces.MyPlaceType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyPlacesRepositoryImplTest {

    @Test
    fun savesReadsAndDeletesMyPlaces() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        ServiceLocator2.setApplicationContext(context)
        val places = ServiceLocator2.getMyPlaces()
        val home = MyPlaceEntity().apply {
            myPlaceType = MyPlaceType.HOME
            name = "Zuhause"
            sortNumber = 1
            // updateFromLocation copies the station into the entity. The name read back through
            // toLocation below comes from here.
            updateFromLocation(Location("de:09162:7", "Münchner Freiheit").apply {
                locationType = Location.LocationType.STATION
            })
        }
        places.save(home)

        // single() fails if zero rows or more than one row carry this name.
        val stored = places.loadPlaces(true).single { it.name == "Zuhause" }
        assertEquals(MyPlaceType.HOME, stored.myPlaceType)
        // stored.id is only available after the save. Looking it up must give back the station's
        // name.
        assertEquals("Münchner Freiheit", places.findById(stored.id!!)!!.toLocation().name)
        // A new repository reads the same rows from the database.
        assertEquals(stored, MyPlacesRepositoryImpl(context).findById(stored.id!!))

        places.delete(stored)
        assertNull(places.findById(stored.id!!))
        // Deletion is checked through a fresh repository as well, so the row must be gone from the
        // database itself.
        assertNull(MyPlacesRepositoryImpl(context).findById(stored.id!!))
    }
}

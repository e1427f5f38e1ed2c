/*
 * Checks that saving a media asset with the same group and title as a stored one overwrites it
 * instead of adding a second entry. The store comes from ServiceLocator2.getTimetables() after the
 * locator is given the Robolectric application context.
 */
package app.media

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.common.modules.surroundingsPlans.model.MediaAsset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaAssetSqlDaoTest {

    @Test
    fun aSavedAssetReplacesTheOneWithTheSameTitle() {
        ServiceLocator2.setApplicationContext(ApplicationProvider.getApplicationContext<Context>())
        val assets = ServiceLocator2.getTimetables()
        assets.save(MediaAsset("plans-test", "marienplatz").apply { md5Hash = "1"; fileSize = 10 })
        assets.save(MediaAsset("plans-test", "marienplatz").apply { md5Hash = "2"; minLatitude = 48.1 })

        // single() fails if the second save added a row, so it proves the replace; the kept hash
        // "2" and latitude 48.1 show that the later save wins.
        val stored = assets.getAssets("plans-test").single()
        assertEquals("2", stored.md5Hash)
        assertEquals(48.1, assets.findMediaAsset("plans-test", "marienplatz")!!.minLatitude, 0.0)
        assertNull(assets.findMediaAsset("plans-test", "odeonsplatz"))
    }
}

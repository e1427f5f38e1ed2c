/*
 * Checks the banner store handed out by ServiceLocator2. replaceAll sets the whole list, get()
 * returns it ordered by the entities' number argument, with 1 before 2 although stored second.
 * get(hash) finds one entry.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.history.ServiceLocator2
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaObjectRepositoryTest {

    @Test
    fun replacedBannersAreReadByPriorityAndHash() {
        // The locator needs an application context before it can hand out the store.
        ServiceLocator2.setApplicationContext(ApplicationProvider.getApplicationContext<Context>())
        val banners = ServiceLocator2.getBanners()
        val low = MediaObjectEntity(null, "hash-b", "banners", null, 2, byteArrayOf(2))
        val high = MediaObjectEntity(null, "hash-a", "banners", "https://example.org", 1, byteArrayOf(1))
        banners.replaceAll(listOf(low, high))

        assertEquals(listOf("hash-a", "hash-b"), banners.get().map { it.hash })
        assertArrayEquals(byteArrayOf(2), banners.get("hash-b")!!.content)
        // A second replaceAll drops hash-a rather than merging with what was stored.
        banners.replaceAll(listOf(low))
        assertEquals(listOf("hash-b"), banners.get().map { it.hash })
    }
}

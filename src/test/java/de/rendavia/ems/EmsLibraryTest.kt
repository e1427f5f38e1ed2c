package de.rendavia.ems

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import de.rendavia.core.client.ClientConfig
import de.rendavia.core.client.time.SystemTimeChangedBroadcastReceiver
import de.rendavia.core.client.time.TimeSourceImpl
import de.rendavia.ems.model.EmsProductData
import de.rendavia.ui.share.ClientUiConfig
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmsLibraryTest {

    /** The start that App.onCreate makes, as the library's own exception text shows it. */
    @Before
    fun startLibrary() {
        EmsLibrary.selectBackend(EmsLibrary.BackendKeys.MVG)
        EmsLibrary.getShared().onApplicationCreated()
    }

    @Test
    fun startedLibraryAnswersTheHostThroughItsComponent() {
        val shared = EmsLibrary.getShared()
        assertFalse(shared.isLoggedIn)
        assertNull(shared.customer)
        assertFalse(shared.isPurchasableProduct(EmsProductData.builder().journeyPlannerArticleNumber("4711").build()))
        assertSame(ClientConfig.getApplicationComponent(), ClientUiConfig.getApplicationComponent())
    }

    @Test
    fun timeSetBroadcastIsInjectedThroughTheInjectorMap() {
        val receiver = SystemTimeChangedBroadcastReceiver()
        receiver.onReceive(ApplicationProvider.getApplicationContext<Context>(), Intent(Intent.ACTION_TIME_CHANGED))
        assertTrue(receiver.timePersistence is TimeSourceImpl)
    }
}

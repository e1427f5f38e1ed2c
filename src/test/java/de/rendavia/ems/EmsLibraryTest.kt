package de.rendavia.ems

import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import de.rendavia.client.MobileShop
import de.rendavia.core.client.ClientConfig
import de.rendavia.core.client.time.SystemTimeChangedBroadcastReceiver
import de.rendavia.core.client.time.TimeSourceImpl
import de.rendavia.ems.model.EmsProductData
import de.rendavia.ui.share.ClientUiConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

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

    @Test
    fun appFocusRefreshesFromTheBackendOfTheSettingsAsItsTenant() {
        val requests = LinkedBlockingQueue<String>()
        val backend = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        backend.createContext("/") { exchange ->
            requests.add(exchange.requestURI.path + " " + exchange.requestHeaders.getFirst("X-Tenant"))
            exchange.sendResponseHeaders(503, -1)
            exchange.close()
        }
        backend.start()
        try {
            System.setProperty(MobileShop.SETTING_BASE_URL, "http://localhost:${backend.address.port}/mobileapi/1.44.0/")
            EmsLibrary.selectBackend(EmsLibrary.BackendKeys.MVG)
            EmsLibrary.getShared().notifyAppFocus()

            // the asset files come from the same host (shop.assetsUrl defaults to the base URL)
            val request = generateSequence { requests.poll(10, TimeUnit.SECONDS)!! }
                .first { !it.contains("MANIFEST") }
            assertTrue(request, request.startsWith("/mobileapi/1.44.0/"))
            assertEquals("mvg", request.substringAfter(' '))
        } finally {
            System.clearProperty(MobileShop.SETTING_BASE_URL)
            backend.stop(0)
        }
    }
}

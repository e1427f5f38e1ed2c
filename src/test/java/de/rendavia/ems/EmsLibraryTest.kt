package de.rendavia.ems

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import de.rendavia.client.MobileShop
import de.rendavia.client.MobileShopPublic
import de.rendavia.core.client.ClientConfig
import de.rendavia.core.client.time.SystemTimeChangedBroadcastReceiver
import de.rendavia.core.client.time.TimeSourceImpl
import de.rendavia.core.product.ProductManager
import de.elnovel.mlogin.activity.MAuthBaseActivity
import de.rendavia.ems.model.EmsProductData
import de.rendavia.ems.ui.R
import de.rendavia.ui.account.AccountFragment
import de.rendavia.ui.dashboard.DashboardFragment
import de.rendavia.ui.mlogin.MloginOAuthDelegateFragment
import de.rendavia.ui.productconfig.ProductFragment
import de.rendavia.ui.share.ClientUiConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testhost.awaitUntil
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue

@RunWith(RobolectricTestRunner::class)
class EmsLibraryTest {

    /** App.onCreate has started the library, as the library's own exception text asks. */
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
            // the host's screen gains focus after the library's start update (begun by selectBackend) has
            // ended; a focus while it still runs cancels it, and its token refresh, with an interrupt
            val products = MobileShopPublic::class.java.getDeclaredField("mProductManager")
                .apply { isAccessible = true }.get(EmsLibrary.getShared()) as ProductManager
            awaitUntil { true.takeUnless { products.isUpdating } }
            requests.clear()
            EmsLibrary.getShared().notifyAppFocus()

            // the asset files come from the same host (shop.assetsUrl defaults to the base URL);
            // the refresh is posted to the main looper, which runs while the test waits
            val request = awaitUntil { generateSequence { requests.poll() }.firstOrNull { !it.contains("MANIFEST") } }
            assertTrue(request, request.startsWith("/mobileapi/1.44.0/"))
            assertEquals("mvg", request.substringAfter(' '))
        } finally {
            System.clearProperty(MobileShop.SETTING_BASE_URL)
            backend.stop(0)
        }
    }

    /** The host opens a shop entry from one of its activities; the shop's host activity starts. */
    private fun open(entry: EmsActionBuilder): FragmentHostActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        entry.startActivity(host)
        return Robolectric.buildActivity(FragmentHostActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun FragmentHostActivity.screen() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun hostEntriesOpenTheirScreensInjectedThroughTheComponent() {
        assertTrue(open(EmsActionBuilder().dashboard()).screen() is DashboardFragment)
        assertTrue(open(EmsActionBuilder().myAccount()).screen() is AccountFragment)
        val product = EmsProductData.builder().journeyPlannerArticleNumber("A-1").build()
        assertTrue(open(EmsActionBuilder().product(product)).screen() is ProductFragment)

        // login goes through the login module: its delegate starts the sign-in page
        val login = open(EmsActionBuilder().login())
        assertTrue(login.supportFragmentManager.findFragmentByTag("login") is MloginOAuthDelegateFragment)
        assertEquals(MAuthBaseActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }
}

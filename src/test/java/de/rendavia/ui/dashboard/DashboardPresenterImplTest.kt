/*
 * After a backend is selected, opens the dashboard the way a host app would: from a plain activity
 * through the builder's startActivity. It then checks that the dashboard's injected presenter is
 * DashboardPresenterImpl and that asking it for the product list puts the product list into the
 * container.
 */
package de.rendavia.ui.dashboard

import android.app.Activity
import android.os.Looper
import de.rendavia.ems.EmsActionBuilder
import de.rendavia.ems.EmsLibrary
import de.rendavia.ems.FragmentHostActivity
import de.rendavia.ems.ui.R
import de.rendavia.ui.productlist.ProductListFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardPresenterImplTest {

    @Test
    fun dashboardPresenterFromTheComponentOpensTheProductList() {
        EmsLibrary.selectBackend(EmsLibrary.BackendKeys.MVG)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        EmsActionBuilder().dashboard().startActivity(host)
        // The builder's start is only recorded, so the host activity is built from the recorded
        // intent.
        val shop = Robolectric.buildActivity(FragmentHostActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val dashboard = shop.supportFragmentManager.findFragmentById(R.id.fragment_container) as DashboardFragment

        assertTrue(dashboard.mPresenter is DashboardPresenterImpl)
        dashboard.mPresenter.showProductList()
        // Fragment transactions committed with commit() run later on the main looper, and idle()
        // runs them before the container is checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(shop.supportFragmentManager.findFragmentById(R.id.fragment_container) is ProductListFragment)
    }
}

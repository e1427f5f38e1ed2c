package de.elnovel.mvgfahrinfo.muenchen.common.general.activities

import android.content.Intent
import app.api.TransitServerRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartupActivityTest {
    @get:Rule val backend = TransitServerRule()

    @Test
    fun probe() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        val next = shadowOf(startup).nextStartedActivity
        println("NEXT: $next ${next?.component}")
        val act = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
        println("LANDED: $act")
    }
}

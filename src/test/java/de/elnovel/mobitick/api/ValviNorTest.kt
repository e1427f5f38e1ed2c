/*
 * Checks that setting up the module at app scope, as a host app would, records the integrator in
 * the module's services and enqueues the abo and notification workers with WorkManager.
 */
package de.elnovel.mobitick.api

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import de.elnovel.mobitick.http.HostAppDto
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ValviNorTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun appScopeSetupAsTheHostDoesItSchedulesTheAboWorkers() {
        // The test WorkManager has to be initialised before configureAppScope, so that the work it
        // enqueues and the WorkManager.getInstance lookup below use the same instance.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val integrator = HeadlessMobitickIntegratorAppScope(app)
        val config = MobitickConfig(
            MobitickEnvironment.fromString("P"), "Basic Og==", HostAppDto.MVG_FAHRINFO,
            "support", "https://privacy.example", MobitickConfigTracking.CONFIGURED_BY_HOST_APP,
            showsPaymentMethodSelection = false,
        )

        ValviNor.configureAppScope(app, integrator, config)

        assertSame(integrator, ValviNor.services.integratorAppScope)
        val workManager = WorkManager.getInstance(app)
        for (name in listOf("ValviNorAboWorker", "ValviNorNotificationWorker")) {
            // Each unique work name is the worker name followed by the package name; single()
            // fails the test if there is no work under that name or there is more than one.
            val work = workManager.getWorkInfosForUniqueWork(name + app.packageName).get()
            assertEquals(name, WorkInfo.State.ENQUEUED, work.single().state)
        }
    }
}

package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.TestTicketing
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OnResumeUseCaseTest {

    private val backend = TestTicketing()

    @After
    fun stop() = backend.close()

    @Test
    fun firstResumeRefreshesTheModuleDataFromTheBackend() {
        backend.answer(
            "/info",
            """{"gitCommit":"c","gitBranch":"b","buildtime":"t","environment":"LOCAL","timestamp":0,
               "forceUpdateInDays":-1,"productBundleHash":"p1","defasIDHash":"d","stationHash":"s1",
               "revoke":[],"remoteConfig":[]}""",
        )
        backend.answer("/product/categories", """{"hash":"p1","productGroups":[]}""")
        backend.answer("/station/all", """{"hash":"s1","stations":[{"id":"de:09162:6","name":"Marienplatz"}]}""")
        backend.answer(
            "/ticket/activeWithRevoke",
            """{"tickets":[],"revoke":[],"announcements":[],"aboProcessingState":"DONE","hasTicketHistory":false}""",
        )
        backend.answer("/ad", """{"campaignsToServe":[]}""")

        val resume = OnResumeUseCase().execute(backend.app).test()
        // Some steps hand over to the main thread, which runs only while the test idles it.
        for (i in 1..200) {
            if (resume.await(50, TimeUnit.MILLISECONDS)) break
            shadowOf(Looper.getMainLooper()).idle()
        }

        resume.assertComplete()
        assertEquals(listOf("Marienplatz"), runBlocking { StationsUseCase().search("Marien", null) }.map { it.name })
        assertEquals(1, backend.requestsTo("/product/categories").size)
    }
}

package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.TestTicketing
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnResumeUseCaseTest {

    private val backend = TestTicketing()

    @After
    fun stop() = backend.close()

    @Test
    fun firstResumeRefreshesTheModuleDataFromTheBackend() {
        backend.answerRefresh()

        val resume = OnResumeUseCase().execute(backend.app).test()
        backend.idleMainUntil { resume.await(0, java.util.concurrent.TimeUnit.MILLISECONDS) }

        resume.assertComplete()
        assertEquals(listOf("Marienplatz"), runBlocking { StationsUseCase().search("Marien", null) }.map { it.name })
        assertEquals(1, backend.requestsTo("/product/categories").size)
    }
}

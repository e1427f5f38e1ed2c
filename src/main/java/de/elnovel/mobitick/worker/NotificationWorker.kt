/*
 * Runs AboNotificationUseCase periodically in the background and records each outcome in
 * AboRepository. registerOnWorkManager schedules a unique periodic request that carries the url as
 * input data. Each doWork run returns early when there is no abo, then checks that
 * ValviNor.services can be reached, then blocks until the use case finishes. Every outcome saves
 * an AboWorkerResult: NoAbo, ContextRebuildFailed, Error or Success.
 */
package de.elnovel.mobitick.worker

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickConfig
import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import de.elnovel.mobitick.repository.AboRepository
import de.elnovel.mobitick.repository.AboWorkerResult
import de.elnovel.mobitick.repository.SharedPrefs
import de.elnovel.mobitick.usecase.AboNotificationUseCase
import java.util.concurrent.TimeUnit

/**
 * Execute AboNotificationUseCase in a background worker
 */
internal class NotificationWorker(ctx: Context, params: WorkerParameters) : Worker(ctx, params) {

    /**
     * The !! throws a NullPointerException when the input data has no url entry;
     * registerOnWorkManager always sets one.
     */
    private fun getUrl(): String = inputData.getString(INPUT_DATA_URL)!!

    override fun doWork(): Result {

        ValviNor.log.i(
            LOG_TAG,
            "NotificationWorker doWork"
        )
        val repository = AboRepository(SharedPrefs(applicationContext))

        // Having no abo is not treated as an error: NoAbo is saved and the run reports success
        // without calling the use case.
        if (!repository.hasAbo) {
            ValviNor.log.i(
                LOG_TAG,
                "user has no abo"
            )
            repository.saveNotificationWorkerResult(AboWorkerResult.NoAbo)
            return Result.success()
        }

        try {
            // ensure context rebuild was successful
            ValviNor.services
        } catch (ex: Exception) {
            ValviNor.log.e(
                LOG_TAG,
                "ValviNor not configured for NotificationWorker ${ex.message}",
                ex
            )
            // ContextRebuildFailed is saved before returning, so the repository shows why the use
            // case never ran.
            repository.saveNotificationWorkerResult(AboWorkerResult.ContextRebuildFailed)
            return Result.failure()
        }

        ValviNor.log.i(
            LOG_TAG,
            "start AboNotificationUseCase"
        )
        try {
            // getUrl is read inside the try, so a missing url also goes through the error path
            // below.
            val call = AboNotificationUseCase(applicationContext).execute(getUrl())
            // blockingAwait holds the worker thread until the stream completes and discards any
            // emitted items; an error from the stream is rethrown here and caught below.
            call.ignoreElements().blockingAwait()
            ValviNor.log.i(
                LOG_TAG,
                "AboNotificationUseCase success"
            )
        } catch (ex: Throwable) {
            ValviNor.log.e(
                LOG_TAG,
                "AboNotificationUseCase error ${ex.message}", ex
            )
            repository.saveNotificationWorkerResult(AboWorkerResult.Error(ex))
            // the crash handler is provided by either the app scope or the activity scope of the integrator
            val services = ValviNor.services
            // The app scope is used when it implements the handler; otherwise the activity scope
            // must implement it. If neither does, check throws an IllegalStateException out of
            // doWork, after Error has already been saved.
            val crashlyticsHandler: MobitickCrashlyticsHandler =
                if (services.integratorAppScope is MobitickCrashlyticsHandler) {
                    services.integratorAppScope as MobitickCrashlyticsHandler
                } else {
                    check(services.integratorActivityScope is MobitickCrashlyticsHandler) {
                        "integrator not found for ${MobitickCrashlyticsHandler::class.java}"
                    }
                    services.integratorActivityScope as MobitickCrashlyticsHandler
                }
            crashlyticsHandler.recordException(ex, mapOf("AboNotificationUseCase" to "true"))
            return Result.failure()
        }

        repository.saveNotificationWorkerResult(AboWorkerResult.Success)

        return Result.success()
    }

    companion object {

        private const val INPUT_DATA_URL = "url"
        private const val LOG_TAG = "NotificationWorker"

        /**
         * Enqueues a NotificationWorker in the WorkManager. If already enqueued, the existing work is updated
         */
        fun registerOnWorkManager(
            context: Context,
            config: MobitickConfig,
            url: String
        ) {

            // Default schedule: one run every 6 hours, allowed anywhere in the last 3 hours of
            // each period.
            var timeUnit = TimeUnit.HOURS
            var repetitions: Long = 6
            var flexTime: Long = 3

            // Test environments run every 15 minutes, the shortest periodic interval WorkManager
            // accepts, with a 10-minute flex window.
            if (config.environment.isTestEnviroment()) {
                timeUnit = TimeUnit.MINUTES
                repetitions = 15
                flexTime = 10
            }

            val builder = PeriodicWorkRequestBuilder<NotificationWorker>(
                repetitions,
                timeUnit,
                flexTime,
                timeUnit
            )
            val originalRequest = builder.setInputData(workDataOf(Pair(INPUT_DATA_URL, url)))
                .build()

            // UPDATE keeps a request already enqueued under this name and applies the new interval
            // and url to it instead of cancelling it.
            WorkManager
                .getInstance(context)
                .enqueueUniquePeriodicWork(
                    "ValviNorNotificationWorker${context.packageName}",
                    ExistingPeriodicWorkPolicy.UPDATE,
                    originalRequest
                )

            ValviNor.log.i(
                LOG_TAG,
                "NotificationWorker registered"
            )
        }
    }
}

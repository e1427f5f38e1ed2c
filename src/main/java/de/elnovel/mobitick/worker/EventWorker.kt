/*
 * Runs a one-off background job that syncs events with the backend through EventUseCase. run
 * enqueues it under a per-package unique name with no constraints, so it can start without a
 * network connection. doWork logs any Exception and reports failure without a retry.
 */
package de.elnovel.mobitick.worker

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.usecase.EventUseCase

class EventWorker(ctx: Context, params: WorkerParameters) :
    CoroutineWorker(ctx, params) {
    companion object {
        private const val LOG_TAG = "EventWorker"

        /**
         * run Worker once when called
         * Careful: no constraints
         */
        fun run(context: Context) {
            val workRequest = OneTimeWorkRequest
                .Builder(EventWorker::class.java)
                .build()
            // REPLACE cancels a pending or running instance with this name and enqueues the new
            // one, so repeated calls collapse into the latest request.
            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(
                    "ValviNorEventWorkerOnce" + context.packageName,
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )
            ValviNor.log.i(LOG_TAG, "EventWorker run enforced")
        }
    }

    override suspend fun doWork(): Result {
        ValviNor.log.i(LOG_TAG, "EventWorker doWork")
        // Only Exception is caught, so other Throwables propagate to WorkManager.
        return try {
            val eventUseCase = EventUseCase()
            eventUseCase.syncWithBackend()
            Result.success()
        } catch (exception: Exception) {
            // The exception is logged at info level, not as an error.
            ValviNor.log.i(LOG_TAG, "EventWorker exception: " + exception.message, exception)
            Result.failure()
        }
    }
}

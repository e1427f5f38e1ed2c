/*
 * Runs the cleanup of ValviNor.log once through WorkManager. run() enqueues a one-time LogWorker
 * request under a unique name, and doWork() later calls cleanup(), turning any exception into a
 * failed result after logging it.
 */
package de.elnovel.mobitick.worker

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import de.elnovel.mobitick.api.ValviNor

/**
 * Worker that triggers enforced log cleanup
 */
internal class LogWorker(ctx: Context, params: WorkerParameters) : Worker(ctx, params) {

    override fun doWork(): Result {
        ValviNor.log.i(
            LOG_TAG,
            "LogWorker doWork"
        )
        try {
            ValviNor.log.cleanup()
        } catch (ex: Exception) {
            ValviNor.log.i(
                LOG_TAG,
                "LogWorker exception: ${ex.message}",
                ex
            )
            return Result.failure()
        }

        return Result.success()
    }

    companion object {

        private const val LOG_TAG = "LogWorker"

        fun run(context: Context) {

            val originalRequest = OneTimeWorkRequestBuilder<LogWorker>()
                .build()

            // REPLACE cancels a request with this name that is still pending or running, so
            // repeated run() calls leave only the newest cleanup request queued.
            WorkManager
                .getInstance(context)
                .enqueueUniqueWork("ValviNorLogWorkerOnce" + context.packageName,
                    ExistingWorkPolicy.REPLACE, originalRequest)


            ValviNor.log.i(
                LOG_TAG,
                "LogWorker run enforced"
            )
        }
    }
}

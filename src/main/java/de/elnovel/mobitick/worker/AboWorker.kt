/*
 * Schedules and runs background work that transfers abo data for a logged-in user. Both the
 * periodic and the one-off request need a network connection and use exponential backoff. doWork
 * checks its gates in order: disabled flag, at least one abo, configured ValviNor services,
 * authenticated session. It then runs AboTransferUseCase and retries while that call reports that
 * processing still takes time. Most exits store an AboWorkerResult in AboRepository, and errors
 * are also reported to a crash handler and passed to handleError.
 */
package de.elnovel.mobitick.worker

import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickConfig
import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import de.elnovel.mobitick.error.InvalidSessionError
import de.elnovel.mobitick.error.InvalidSessionErrorOnBuy
import de.elnovel.mobitick.error.NoSessionError
import de.elnovel.mobitick.error.NoSessionErrorOnBuy
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.repository.AboRepository
import de.elnovel.mobitick.repository.AboWorkerResult
import de.elnovel.mobitick.repository.SharedPrefs
import de.elnovel.mobitick.usecase.AboStateUseCase
import de.elnovel.mobitick.usecase.AboTransferUseCase
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

/**
 * Base delay for the exponential backoff of both requests, which grows with each further attempt.
 */
private const val PROCESSING_DELAY_IN_MS: Long = 3000 // 3 seconds
/**
 * Compared with runAttemptCount, which is 0 on the first run. Runs 0 to 4 may return retry and run
 * 5 fails, so there are at most five retries and six runs in total.
 */
private const val PROCESSING_MAX_RETRIES = 5

class AboWorker(ctx: Context, params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    companion object {
        private const val LOG_TAG = "AboWorker"

        fun registerOnWorkManager(context: Context, config: MobitickConfig) {
            // In production the job repeats every 12 hours with a 6-hour flex window, so it runs
            // somewhere in the last 6 hours of each period.
            var timeUnit = TimeUnit.HOURS
            var repeatNumber: Long = 12
            var flexNumber: Long = 6

            // in test environments run job every 15 minutes
            if (config.environment.isTestEnviroment()) {
                timeUnit = TimeUnit.MINUTES
                repeatNumber = 15
                flexNumber = 10
            }

            val workRequest = PeriodicWorkRequest
                .Builder(AboWorker::class.java, repeatNumber, timeUnit, flexNumber, timeUnit)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInputData(Data.Builder().build())
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    PROCESSING_DELAY_IN_MS, TimeUnit.MILLISECONDS
                )
                .build()
            // UPDATE makes a repeated registration under the same unique name change the existing
            // periodic work instead of adding a second one. The package-name suffix keeps the name
            // distinct per app.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "ValviNorAboWorker" + context.packageName,
                ExistingPeriodicWorkPolicy.UPDATE,
                workRequest
            )
            ValviNor.log.i(LOG_TAG, "AboWorker registered")
        }


        /**
         * run Worker once when called
         */
        fun run(context: Context) {
            // Forces an immediate pass with the same network constraint and backoff as the
            // periodic job.
            val workRequest = OneTimeWorkRequest
                .Builder(AboWorker::class.java)
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .setInputData(Data.Builder().build())
                .setBackoffCriteria(
                    BackoffPolicy.EXPONENTIAL,
                    PROCESSING_DELAY_IN_MS, TimeUnit.MILLISECONDS
                )
                .build()
            // KEEP drops this request while a one-off run with the same name is still pending or
            // running.
            WorkManager
                .getInstance(context)
                .enqueueUniqueWork(
                    "ValviNorAboWorkerOnce" + context.packageName,
                    ExistingWorkPolicy.KEEP,
                    workRequest
                )
            ValviNor.log.i(LOG_TAG, "AboWorker run enforced")
        }
    }

    override suspend fun doWork(): Result {
        ValviNor.log.i(LOG_TAG, "AboWorker doWork")
        val sharedPrefs = SharedPrefs(applicationContext)
        val aboRepository = AboRepository(sharedPrefs)
        if (aboRepository.aboWorkerDisabled) {
            ValviNor.log.i(LOG_TAG, "Abo Disabled")
            // Storing the result before returning lets the outcome of the last run be read back
            // from the repository.
            aboRepository.saveAboWorkerResult(
                AboWorkerResult.Disabled
            )
            return Result.failure()
        }

        // Succeeding here means the periodic schedule simply waits for the next period.
        if (!aboRepository.hasAbo) {
            // only run if user bought at least one abo
            ValviNor.log.i(LOG_TAG, "user has no abo")
            aboRepository.saveAboWorkerResult(
                AboWorkerResult.NoAbo
            )
            return Result.success()
        }

        // The first access throws when ValviNor is not configured. The catch turns that into
        // ContextRebuildFailed, and the property is read again after the check.
        try {
            // try to use it, if not configured throw error
            ValviNor.services
        } catch (exception: Exception) {
            ValviNor.log.e(
                LOG_TAG,
                "ValviNor not configured for aboworker " + exception.message,
                exception
            )
            aboRepository.saveAboWorkerResult(
                AboWorkerResult.ContextRebuildFailed
            )
            return Result.failure()
        }
        val services = ValviNor.services
        val session = services.authService.getSession()
        // An unauthenticated session counts as success, not retry.
        if (!session.isAuthenticated) {
            // only run if user is loggedin
            ValviNor.log.i(LOG_TAG, "user not loggedin, no abo update necessary")
            aboRepository.saveAboWorkerResult(
                AboWorkerResult.NotLoggedin
            )
            return Result.success()
        }
        ValviNor.log.i(LOG_TAG, "start AboTransferUseCase")

        try {
            // A true result means the transfer has not finished yet. Neither the retry path nor
            // the max-retries path stores a result.
            val takesLongTime = AboTransferUseCase().execute()
            if (takesLongTime) {
                return if (runAttemptCount < PROCESSING_MAX_RETRIES) {
                    ValviNor.log.i(LOG_TAG, "AboTransferUseCase retry")
                    Result.retry()
                } else {
                    ValviNor.log.i(
                        LOG_TAG,
                        "AboTransferUseCase failed max retries"
                    )
                    Result.failure()
                }
            }
            ValviNor.log.i(LOG_TAG, "AboTransferUseCase success")
        } catch (error: Throwable) {
            ValviNor.log.e(
                LOG_TAG,
                "AboTransferUseCase error " + error.message,
                error
            )
            // Any failure while resetting the loading state is swallowed so that the original
            // error still gets handled.
            val aboStateUseCase = AboStateUseCase()
            try {
                // reset loading flag if necessary
                aboStateUseCase.resetLoading()
            } catch (ignored: Throwable) {
            }
            // On the JVM, Kotlin's coroutine CancellationException is this class. A cancelled run
            // therefore fails without storing a result or reporting.
            if (error is CancellationException) {
                return Result.failure()
            } else {
                aboRepository.saveAboWorkerResult(
                    AboWorkerResult.Error(error)
                )
                // Looks for a crash handler in the app scope first and falls back to the activity
                // scope. checkNotNull throws IllegalStateException out of doWork when neither
                // scope implements MobitickCrashlyticsHandler.
                val integratorAppScope = ValviNor.services.integratorAppScope
                val appScopeHandler =
                    if (integratorAppScope is MobitickCrashlyticsHandler) integratorAppScope else null
                val integratorHandler = appScopeHandler ?: run {
                    val integratorActivity = ValviNor.services.integratorActivityScope
                    val activityScopeHandler =
                        integratorActivity as? MobitickCrashlyticsHandler
                    checkNotNull(
                        activityScopeHandler) {
                        "integrator not found for " + MobitickCrashlyticsHandler::class.java
                    }
                }
                // Tags the report so it can be told apart from exceptions recorded elsewhere.
                integratorHandler.recordException(error, mapOf("AboWorker" to "true"))

                // Session errors are rewrapped as their OnBuy variants, keeping the same cause,
                // before handleError sees them. Every other error passes through unchanged.
                val handledError = if (error is NoSessionError) {
                    NoSessionErrorOnBuy(error.cause)
                } else if (error is InvalidSessionError) {
                    InvalidSessionErrorOnBuy(error.cause)
                } else {
                    error
                }
                handleError(handledError)
                return Result.failure()
            }
        }
        // Reached only when the transfer finished without asking for a retry.
        aboRepository.saveAboWorkerResult(
            AboWorkerResult.Success
        )
        return Result.success()
    }
}

/*
 * Runs a WorkManager job that sets up the Motics integrator when the app's services are reachable,
 * the user is signed in and at least one active ticket has a Motics flag set. The companion
 * schedules the job once or periodically, and both paths store the config as JSON in the work
 * input, which the config getter parses back. The init callback clears security from active
 * tickets on migration or keystore errors, and passes a client id on only after a SUCCESS result.
 */
package de.elnovel.mobitick.integration

import android.content.Context
import android.util.Log

import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickConfig
import de.elnovel.mobitick.api.MobitickMoticsResultCode
import de.elnovel.mobitick.api.MobitickMoticsResultType
import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.usecase.LoadTicketsUseCase

import java.util.concurrent.TimeUnit

/**
 * Initializes the Motics secure libraries in the background when the logged-in user has
 * active tickets with Motics enabled.
 */
class SecureLibsWorker(ctx: Context, params: WorkerParameters) :
    CoroutineWorker(ctx, params) {

    /**
     * Returns failure only when services can't be reached; the outcome reported to the init
     * callback is not reflected in the returned result.
     */
    override suspend fun doWork(): Result {
        Log.i(LOG_TAG, "SecureLibsWorker doWork")

        // Reading services acts as a probe: if it throws, the run ends with failure before the
        // session or tickets are read.
        try {
            ValviNor.services
        } catch (e: Exception) {
            Log.i(LOG_TAG, "no app context, rebuild for SecureLibsWorker")
            ValviNor.log.e(LOG_TAG, "ValviNor not configured for SecureLibsWorker ${e.message}", e)
            return Result.failure()
        }

        val session = ValviNor.services.authService.getSession()
        if (!session.isAuthenticated) {
            Log.i(LOG_TAG, "user not loggedin, no SecureLibsWorker update necessary")
            return Result.success()
        }

        // Any active ticket with either the optional or the required Motics flag triggers the
        // init.
        if (LoadTicketsUseCase().active().filter { it.isMoticsOptionalEnabled() || it.isMoticsEnabled() }.isNotEmpty()) {
            initMotics()
        }

        return Result.success()
    }

    /**
     * Parsed anew on each read; a missing or malformed entry is rethrown as RuntimeException and
     * propagates out of initMotics and doWork.
     */
    private val config: MobitickConfig
        get() {
            return try {
                MobitickConfig.fromJson(inputData.getString(INPUT_DATA_CONFIG)!!)
            } catch (e: Exception) {
                throw RuntimeException("config parse error ${e.message}", e)
            }
        }

    private fun initMotics() {
        // Errors while building the integrator are only logged.
        val integrator = MoticsIntegrator(
            applicationContext,
            config.environment.isMoticsTestEnvironment,
            { e: Exception ->
                Log.e(LOG_TAG, "MoticsIntegrator instanciating failed", e)
            }
        )
        // Cleanup runs before the success check, so a failing init still clears secure data for
        // MIGRATION_ERROR, KEYSTORE_ERROR or a KEYSTORE_ERROR result code.
        integrator.init { result ->
            if (result.result == MobitickMoticsResultType.MIGRATION_ERROR || result.result == MobitickMoticsResultType.KEYSTORE_ERROR || result.resultCode == MobitickMoticsResultCode.KEYSTORE_ERROR) {
                Log.e("MoticsIntegrator", "${result.result} ${result.resultCode} remove security from existing tickets")
                ValviNor.services.database.ticketRepo.clearSecureFromActiveTickets()
            }
            if (result.result != MobitickMoticsResultType.SUCCESS) {
                Log.e(LOG_TAG, "MoticsIntegrator init failed: $result")
                return@init
            }

            // A null client id is skipped silently.
            val clientId = integrator.clientId
            if(clientId != null) {
                Log.i(LOG_TAG, "MoticsIntegrator clientId success")
                ValviNor.updateMoticsClientId(applicationContext, clientId)
            }
        }
    }

    companion object {
        private const val INPUT_DATA_CONFIG = "config"
        private const val LOG_TAG = "SecureLibsWorker"

        /**
         * REPLACE cancels and replaces any unfinished one-time run under this name, so the latest
         * config wins.
         */
        fun run(context: Context, config: MobitickConfig) {
            val builder = OneTimeWorkRequest.Builder(SecureLibsWorker::class.java)
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                )

            val builderInputData = Data.Builder()
                .putString(INPUT_DATA_CONFIG, Json().toJson(config))

            builder.setInputData(builderInputData.build())

            WorkManager.getInstance(context).enqueueUniqueWork(
                "ValviNorSmtWorkerOnce${context.packageName}",
                ExistingWorkPolicy.REPLACE,
                builder.build()
            )
        }

        /**
         * Registers this worker as unique periodic work. It runs every 7 days with a flex of
         * 6 days, or every 15 minutes with a flex of 10 minutes in the test environment.
         *
         * @param context Application context
         * @param isTestEnvironment whether the short test interval is used
         * @param config Mobitick SDK config.
         */
        fun registerOnWorkManager(
            context: Context, isTestEnvironment: Boolean, config: MobitickConfig
        ) {
            // days holds the repeat interval and minutes the flex window, both in timeUnit: in the
            // test environment a run falls in minutes 5 to 15 of each period, and otherwise in
            // days 1 to 7.
            val days: Long
            val minutes: Long
            val timeUnit: TimeUnit

            if (isTestEnvironment) {
                days = 15
                minutes = 10
                timeUnit = TimeUnit.MINUTES
            } else {
                days = 7
                minutes = 6
                timeUnit = TimeUnit.DAYS
            }

            val builder = PeriodicWorkRequest.Builder(SecureLibsWorker::class.java,
            days, timeUnit, minutes, timeUnit)
                .setConstraints(Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build())
            val builderInputData = Data.Builder()
                .putString(INPUT_DATA_CONFIG, Json().toJson(config))

            builder.setInputData(builderInputData.build())
            val request = builder.build()

            // UPDATE updates an existing registration under this name with the new request instead
            // of adding a second one.
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                "ValviNorSmtWorker${context.packageName}",
                ExistingPeriodicWorkPolicy.UPDATE,
                request
            )
        }
    }
}

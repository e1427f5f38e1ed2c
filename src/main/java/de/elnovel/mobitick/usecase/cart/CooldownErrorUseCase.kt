/*
 * Throttles retries after repeated failures by keeping an error count and a last-failure time in
 * SettingsRepository, both gated by a remote config flag. logError and logCloseOnBuy raise the
 * count, while other errors and resetCooldown clear it. cooldown reads both stored values to
 * report the seconds a caller still has to wait.
 */
package de.elnovel.mobitick.usecase.cart

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.error.ErrorType
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.repository.SettingsRepository
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import java.util.Date

class CooldownErrorUseCase(
    private val settingsRepository: SettingsRepository = SettingsRepository(ValviNor.services.mobitickSharedPrefs),
    private val remoteConfigUseCase: RemoteConfigUseCase = RemoteConfigUseCase()
) {

    companion object {
        private const val RETRY_ALLOWED_EVERY_SECONDS_INITIAL: Double = 10.0
        private const val RETRY_PROLONG_FACTOR: Double = 0.5
        private const val RETRY_LIMIT_WITHOUT_DELAY: Int = 3
        private const val RETRY_WAIT_TIME_MAX: Long = 60_000
    }

    /**
     * Seconds still to wait, truncated by integer division. With count 5 and 4,500 ms since the
     * last try it gives (15,000 − 4,500) / 1000 = 10.
     */
    val cooldown: Long
        get() {
            val timeLeft: Long =
                (settingsRepository.cooldownLastTry + waitTimeInMs - Date().time) / 1000
            // The result is zero when the flag is off, when no more than three errors are stored,
            // or once the wait has passed.
            return if (!isCooldownEnabled() || settingsRepository.cooldownErrorCount <= RETRY_LIMIT_WITHOUT_DELAY || timeLeft <= 0) {
                0
            } else timeLeft
        }

    // Wait time grows with every error beyond the limit, capped at RETRY_WAIT_TIME_MAX.
    val waitTimeInMs: Long
        get() {
            // A count of 4 gives 10 s and each further error adds 5 s, so a count of 14 reaches
            // the 60 s cap.
            val waitTime =
                (((settingsRepository.cooldownErrorCount - (RETRY_LIMIT_WITHOUT_DELAY + 1)) * RETRY_ALLOWED_EVERY_SECONDS_INITIAL * RETRY_PROLONG_FACTOR + RETRY_ALLOWED_EVERY_SECONDS_INITIAL) * 1000).toLong()
            return waitTime.coerceAtMost(RETRY_WAIT_TIME_MAX)
        }

    fun logCloseOnBuy() {
        countError()
    }

    fun logError(ex: Throwable) {
        // Only unknown REST errors and cart sync errors are counted; any other error clears the
        // stored cooldown.
        if ((ex is RestError && ex.type == ErrorType.UNKNOWN_ERROR) || ex is SyncCartError) {
            countError()
        } else {
            resetCooldown()
        }
    }

    fun resetCooldown() {
        settingsRepository.cooldownErrorCount = 0
        settingsRepository.cooldownLastTry = 0
    }

    private fun countError() {
        // With the flag off nothing is counted, but resetCooldown still clears the stored values.
        if (!isCooldownEnabled()) return
        settingsRepository.cooldownErrorCount++
        settingsRepository.cooldownLastTry = Date().time
    }

    private fun isCooldownEnabled(): Boolean {
        return remoteConfigUseCase.getBoolean(RemoteConfigKeyDto.ENABLE_CLIENT_COOLDOWN)
    }
}

package de.rendavia.core.client.time

import android.os.Build

import de.rendavia.common.time.TimePersistence
import de.rendavia.common.time.TimeSource

import javax.inject.Inject
import de.rendavia.core.di.scope.ApplicationScope

/**
 * TimeSource implementation which calculates the epoch time out of the elapsed time and
 * persisted offsets.
 *
 * The elapsed time is used as the most precise value that increases monotonically. The
 * offsets to the actual time are stored for both elapsed time and system time.
 * If a reboot is detected (the elapsed time is smaller than the last seen one, or the boot
 * count increased), the elapsed time offset is recovered from the system time and the last
 * known system time offset.
 */
@ApplicationScope
class TimeSourceImpl @Inject
constructor(
    private val offsetRepository: OffsetRepository,
    private val systemWrapper: SystemWrapper,
    bootCountProvider: BootCountProvider
) : TimePersistence, TimeSource {

    // A reboot is assumed if elapsed time went backwards or, from API 24 where BOOT_COUNT exists,
    // the boot count grew.
    private fun isRebooted(bootCountProvider: BootCountProvider): Boolean {
        if (systemWrapper.elapsedTime() < offsetRepository.getLastSeenElapsed()) {
            // Elapsed time is milliseconds since system last booted. Always monotonic.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                offsetRepository.setLastSeenBootCount(bootCountProvider.getBootCount())
            }
            return true
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The boot count increases on every system boot.
            val bootCount = bootCountProvider.getBootCount()
            if (bootCount > offsetRepository.getLastSeenBootCount()) {
                offsetRepository.setLastSeenBootCount(bootCount)
                return true
            }

            offsetRepository.setLastSeenBootCount(bootCount)
        }

        return false
    }

    init {

        // Runs once per instance, before any read, so elapsedTimeOffset belongs to the current
        // boot.
        if (isRebooted(bootCountProvider)) {
            recoverFromSystemTime()
        }
    }

    override fun toPersisted(monoTime: Long): Long {
        // Maps elapsed time onto the wall clock. Example: systemTime 1,000,000, elapsedTime 5,000
        // and monoTime 4,000 give 999,000.
        return systemWrapper.systemTime() - systemWrapper.elapsedTime() + monoTime
    }

    override fun fromPersisted(persistTime: Long): Long {
        // Inverse of toPersisted: 999,000 with the same clocks gives 4,000 again. A value
        // persisted before the current boot can come out negative.
        return persistTime - systemWrapper.systemTime() + systemWrapper.elapsedTime()
    }

    override val millis: Long
        get() = systemWrapper.elapsedTime()

    override val epochMillis: Long
        get() = correctedTime

    override val timeOffset: Long
        get() = systemOffsetFromElapsedTime()

    override fun setActualTime(actualTime: Long) {
        // Both offsets come from the same actualTime, so either clock can rebuild it later.
        val elapsedTimeOffset = actualTime - systemWrapper.elapsedTime()
        val systemTimeOffset = actualTime - systemWrapper.systemTime()
        offsetRepository.setElapsedTimeOffset(elapsedTimeOffset)
        offsetRepository.setSystemTimeOffset(systemTimeOffset)
        // Stored so that a later, smaller elapsed time reveals a reboot.
        offsetRepository.setLastSeenElapsed(systemWrapper.elapsedTime())
    }

    override fun onSystemTimeChanged() {
        // epochMillis stays unchanged; only its difference to the changed system clock is
        // recorded.
        offsetRepository.setSystemTimeOffset(systemOffsetFromElapsedTime())
        // the other offset (elapsedTimeOffset) doesn't (and can not) change here
    }

    // Independent of the system clock: elapsed time plus the offset from the last setActualTime or
    // recovery.
    private val correctedTime: Long
        get() = systemWrapper.elapsedTime() + offsetRepository.elapsedTimeOffset

    private fun recoverFromSystemTime() {
        // we recover an epoch time out of the systemTimeOffset and reset the elapsedTimeOffset accordingly
        val adjustedEpochTime = offsetRepository.systemTimeOffset + systemWrapper.systemTime()
        offsetRepository.setElapsedTimeOffset(adjustedEpochTime - systemWrapper.elapsedTime())
        offsetRepository.setLastSeenElapsed(systemWrapper.elapsedTime())
    }

    private fun systemOffsetFromElapsedTime(): Long {
        // Equals epochMillis minus the current system time.
        return offsetRepository.elapsedTimeOffset + systemWrapper.elapsedTime() - systemWrapper.systemTime()
    }

}

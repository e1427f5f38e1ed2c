package de.rendavia.common.time

/**
 * This interface is to be used when you want to persist times. The times that are saved this
 * way will return the same value if converted back to time even after an unexpected reboot.
 * Only use this if you absolutely need to persist time. In case you need a time to just
 * know how long ago something was, use of {@link TimeSource} usually is the easier path.
 */
interface TimePersistence {
    /**
     * Called after the device clock was changed, so stored offsets can be realigned to the new
     * system time.
     */
    fun onSystemTimeChanged()
    fun setActualTime(actualTime: Long)
}

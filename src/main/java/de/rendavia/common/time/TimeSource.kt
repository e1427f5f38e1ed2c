package de.rendavia.common.time

/**
 * This interface is to be used for time logic. If you want points in time that are resistant
 * against unexpected change of time, persistence and reboot, use of {@link TimePersistence}
 * is needed.
 * Normally, time will be in millisecond precision.
 */
interface TimeSource {
    /**
     * Method to get the amount of milliseconds that are passed between any coherent calls and
     * can be compared by subtraction. (Monotonic time)
     * Not to be used for wall clock time.
     * NOTE: The value will restart when the phone reboots so be careful when persisting this.
     * @return the amount of elapsed milliseconds since the phone booted.
     */
    val millis: Long

    /**
     * Method to get the user time in Epoch format.
     * @return the time in epoch milliseconds.
     */
    val epochMillis: Long

    /**
     * Method to get the offset between the represented user time and the system time.
     * @return the offset in milliseconds.
     */
    val timeOffset: Long

    /**
     * This method takes a monotonic time value and converts it to a value that can be
     * stored (e.g. in a DB or SP).
     * @param monoTime the monotonic time value as provided by {@link TimeSource#millis}
     * @return the time value in Epoch milliseconds.
     */
    fun toPersisted(monoTime: Long): Long

    /**
     * @param persistTime the Epoch time which we have stored and now want to get the monotonic
     * time value of.
     * @return the time with high precision and monotonic behaviour
     */
    fun fromPersisted(persistTime: Long): Long
}

package testhost

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper (50 ms of its clock a round) until [value] gives a result, while the app's
 * background work (network, database) goes on in its own threads; fails after about 15 seconds.
 */
fun <T> awaitUntil(value: () -> T?): T {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        value()?.let { return it }
        Thread.sleep(25)
    }
    throw AssertionError("timed out")
}

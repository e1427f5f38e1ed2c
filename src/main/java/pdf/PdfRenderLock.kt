package pdf

import java.util.concurrent.locks.ReentrantLock

/**
 * One process-wide lock shared by both PDF decoders, so renders below P are serialized across
 * instances.
 */
object PdfRenderLock {
    /**
     * Guards all `PdfRenderer` work on versions below P.
     * From P on the lock is not taken.
     */
    val lock: ReentrantLock = ReentrantLock()
}

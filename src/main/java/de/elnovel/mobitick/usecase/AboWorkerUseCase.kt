/*
 * Starts the abo worker by passing the given context to AboWorker.run.
 */
package de.elnovel.mobitick.usecase

import android.content.Context
import de.elnovel.mobitick.worker.AboWorker

class AboWorkerUseCase {

    fun startAboWorker(context: Context) {
        AboWorker.run(context)
    }
}

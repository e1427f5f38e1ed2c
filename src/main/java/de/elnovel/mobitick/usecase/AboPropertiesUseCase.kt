/*
 * Exposes abo settings and worker bookkeeping values as read-write properties, each passing its
 * get and set straight to one AboRepository. No value is cached in this class, so every read
 * returns whatever the repository currently holds.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.repository.AboRepository

/**
 * The default builds a repository over the shared preferences object from ValviNor.services;
 * passing a repository replaces it.
 */
class AboPropertiesUseCase(
    private val mobitickAboRepository: AboRepository = AboRepository(ValviNor.services.mobitickSharedPrefs),
) {
    /**
     * No range check happens here, so zero or negative minutes pass through to the repository
     * unchanged.
     */
    var aboNotifyMinutesBeforeValidityEnd: Int
        get() = mobitickAboRepository.aboNotifyMinutesBeforeValidityEnd
        set(value) { mobitickAboRepository.aboNotifyMinutesBeforeValidityEnd = value }

    var hasAbo: Boolean
        get() = mobitickAboRepository.hasAbo
        set(value) { mobitickAboRepository.hasAbo = value }

    var aboNotification: Boolean
        get() = mobitickAboRepository.aboNotification
        set(value) { mobitickAboRepository.aboNotification = value }

    var aboLastNotifiedTicket: String
        get() = mobitickAboRepository.aboLastNotifiedTicket
        set(value) { mobitickAboRepository.aboLastNotifiedTicket = value }

    /**
     * These Long values are only stored and returned here; nothing in this class sets or compares
     * them.
     */
    var lastAboWorkerRun: Long
        get() = mobitickAboRepository.lastAboWorkerRun
        set(value) { mobitickAboRepository.lastAboWorkerRun = value }

    var lastNotificationWorkerRun: Long
        get() = mobitickAboRepository.lastNotificationWorkerRun
        set(value) { mobitickAboRepository.lastNotificationWorkerRun = value }

    var aboWorkerDisabled: Boolean
        get() = mobitickAboRepository.aboWorkerDisabled
        set(value) { mobitickAboRepository.aboWorkerDisabled = value }

    /**
     * Result and exception are kept as Strings, so callers must turn outcomes and thrown errors
     * into text before assigning them.
     */
    var aboWorkerResult: String
        get() = mobitickAboRepository.aboWorkerResult
        set(value) { mobitickAboRepository.aboWorkerResult = value }

    var aboWorkerException: String
        get() = mobitickAboRepository.aboWorkerException
        set(value) { mobitickAboRepository.aboWorkerException = value }

    var notificationWorkerResult: String
        get() = mobitickAboRepository.notificationWorkerResult
        set(value) { mobitickAboRepository.notificationWorkerResult = value }

    var notificationWorkerException: String
        get() = mobitickAboRepository.notificationWorkerException
        set(value) { mobitickAboRepository.notificationWorkerException = value }

    var moticsClientId: String
        get() = mobitickAboRepository.moticsClientId
        set(value) { mobitickAboRepository.moticsClientId = value }
}

/*
 * Fetches backend info for the host app and its active tickets, and records how far the server
 * clock is from the device clock. execute does the work on the IO dispatcher. executeFlow and
 * executeObservable only wrap it for Flow and RxJava callers.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickConfig
import de.elnovel.mobitick.api.MobitickInfoHandler
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.InfoDto
import de.elnovel.mobitick.repository.SettingsRepository
import io.reactivex.rxjava3.core.Observable
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx3.rxSingle
import kotlinx.coroutines.withContext

class LoadBackendInfoUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val config: MobitickConfig = ValviNor.services.config,
    private val loadTicketsUseCase: LoadTicketsUseCase = LoadTicketsUseCase(),
    private val mobitickInfoHandler: MobitickInfoHandler = ValviNor.services.let { services ->
        // the app scope wins over the activity scope
        when {
            // The handler is resolved once, when the use case is built. If neither integrator
            // scope implements MobitickInfoHandler, building with this default throws
            // IllegalStateException.
            services.integratorAppScope is MobitickInfoHandler -> services.integratorAppScope as MobitickInfoHandler
            services.integratorActivityScope is MobitickInfoHandler -> services.integratorActivityScope as MobitickInfoHandler
            else -> error("integrator not found for ${MobitickInfoHandler::class.java}")
        }
    },
    private val settingsRepository: SettingsRepository = SettingsRepository(sharedPrefs = ValviNor.services.mobitickSharedPrefs)
) {

    suspend fun execute(): InfoDto {
        return withContext(Dispatchers.IO) {
            // Only the UUIDs of active tickets are sent to the backend.
            val activeTickets = loadTicketsUseCase.active()

            val hostApp = config.hostApp
            val appVersion = mobitickInfoHandler.appInfos.appVersion

            val infoDto = backendService.info(
                version = "V82",
                hostApp = hostApp,
                hostAppVersion = appVersion,
                activeTickets = activeTickets.map { it.ticketUuid }
            )

            val currentTimeStamp = Date().time
            // The offset is the server timestamp minus the device time in Date milliseconds. For
            // example, 1000500 and 1000000 give 500, meaning the server is ahead.
            settingsRepository.timeOffset = infoDto.timestamp - currentTimeStamp
            return@withContext infoDto
        }
    }

    fun executeFlow(): Flow<InfoDto> {
        return flow {
            // The flow is cold, so each collection calls execute again and repeats both the
            // backend call and the offset update.
            emit(execute())
        }
    }

    @Deprecated("replace with execute and coroutines", ReplaceWith("execute()"))
    fun executeObservable(): Observable<InfoDto> {
        // The Single emits one InfoDto or an error, and becomes an Observable with at most that
        // one item.
        return rxSingle { execute() }.toObservable()
    }

}

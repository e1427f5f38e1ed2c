/*
 * Central locator for the app's data stores. Each typed getter builds its concrete repository from
 * App.context on the first call, stores it, and returns that same object on later calls, so
 * callers share one instance per kind. Separately, a key-based registry lets other code add
 * IRepository instances at runtime through register and fetch them by key with getRepo.
 * App.context must be set before any getter runs. init can be called at startup to build the
 * ticket, my-places, media-object and exit repositories before they are first used.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.repositories

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.repository.IAlarmRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.repository.SQLiteAlarmRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository.IMediaObjectRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository.MediaObjectsRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.exits.repository.ExitRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.exits.repository.IExitRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.lines.repository.ILinesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.lines.repository.SQLiteLinesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.IMyPlacesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlacesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.repository.INetworkPlansRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.repository.SQLiteNetworkPlansRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.repository.IMediaAssetRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.repository.IParcelableCacheRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.repository.SQLiteMediaAssetRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.repository.SQLiteParcelableCacheRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.repository.ITicketRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.repository.PushSettingsRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.repository.TicketRepository
import de.elnovel.mvgfahrinfo.muenchen.messages.push.repository.IPushSettingsRepository
import de.elnovel.mvgfahrinfo.muenchen.messages.repository.IMessagesRepository
import de.elnovel.mvgfahrinfo.muenchen.messages.repository.IReadMessagesRepository
import de.elnovel.mvgfahrinfo.muenchen.messages.repository.SQLiteMessagesRepository
import de.elnovel.mvgfahrinfo.muenchen.messages.repository.SQLiteReadMessagesRepository

import java.util.concurrent.ConcurrentHashMap

object RepositoryProvider {
    /**
     * Registry filled by register and read by getRepo, keyed by each repository's own key(). It is
     * separate from the typed slots below: nothing registered here is returned by a typed getter,
     * and the typed getters never add to it.
     */
    private val registeredRepositories =
        ConcurrentHashMap<String, IRepository>()

    /**
     * One nullable slot per repository kind. Null means the repository has not been created yet;
     * each slot is set only by its getter and is never cleared in this object.
     */
    private var repositorySingletonInstance: ILocationRepository? = null
    private var historyRepositorySingletonInstance: IHistoryRepository? = null
    private var alarmRepositorySingletonInstance: IAlarmRepository? = null
    private var messagesRepositorySingletonInstance: IMessagesRepository? = null
    private var readMessagesRepositorySingletonInstance: IReadMessagesRepository? = null
    private var readItemsRepositorySingletonInstance: IReadItemsRepository? = null
    private var linesRepositorySingletonInstance: ILinesRepository? = null
    private var mapsRepositorySingletonInstance: INetworkPlansRepository? = null
    private var mediaAssetRepositorySingletonInstance: IMediaAssetRepository? = null
    private var parcelableCacheRepositorySingletonInstance: IParcelableCacheRepository? = null
    private var ticketRepositorySingletonInstance : ITicketRepository? = null
    private var myPlacesRepositorySingletonInstance : IMyPlacesRepository? = null
    private var mediaObjectsRepositorySingletonInstance : IMediaObjectRepository? = null
    private var exitRepositorySingletonInstance : IExitRepository? = null
    private var pushSettingsRepositorySingletonInstance : IPushSettingsRepository? = null



    /**
     * Every getter below follows this pattern. On the first call the slot is null, so the concrete
     * repository is built and stored. Later calls skip construction and return the stored object,
     * which is why the trailing !! does not fail once the slot is set.
     */
    fun getLocationRepo(): ILocationRepository {
        if (repositorySingletonInstance == null) {
            // App.context is read only at first construction. If it is still null, the !! throws
            // NullPointerException and the slot stays null, so the next call tries again.
            repositorySingletonInstance = SQLiteLocationRepository(App.context!!)
        }
        return repositorySingletonInstance!!
    }

    fun getHistoryRepo(): IHistoryRepository {
        if (historyRepositorySingletonInstance == null) {
            historyRepositorySingletonInstance = SQLiteHistoryRepository(App.context!!)
        }
        return historyRepositorySingletonInstance!!
    }

    fun getAlarmRepo(): IAlarmRepository {
        if (alarmRepositorySingletonInstance == null) {
            alarmRepositorySingletonInstance = SQLiteAlarmRepository(App.context!!)
        }
        return alarmRepositorySingletonInstance!!
    }

    fun getMessagesRepo(): IMessagesRepository {
        if (messagesRepositorySingletonInstance ==null){
            messagesRepositorySingletonInstance = SQLiteMessagesRepository(App.context!!)
        }
        return messagesRepositorySingletonInstance!!
    }

    fun getReadMessagesRepo(): IReadMessagesRepository {
        if(readMessagesRepositorySingletonInstance==null){
            readMessagesRepositorySingletonInstance = SQLiteReadMessagesRepository(App.context!!)
        }
        return readMessagesRepositorySingletonInstance!!
    }

    fun getReadItemsRepo(): IReadItemsRepository {
        if(readItemsRepositorySingletonInstance==null){
            readItemsRepositorySingletonInstance = SQLiteReadItemsRepository(App.context!!)
        }
        return readItemsRepositorySingletonInstance!!
    }


    fun getLinesRepo(): ILinesRepository {
        if (linesRepositorySingletonInstance ==null){
            linesRepositorySingletonInstance = SQLiteLinesRepository(App.context!!)
        }
        return linesRepositorySingletonInstance!!
    }

    /**
     * The network-plans repository is kept in the slot named mapsRepositorySingletonInstance; no
     * separate getter reads that slot.
     */
    fun getNetworkPlansRepo(): INetworkPlansRepository {
        if (mapsRepositorySingletonInstance ==null){
            mapsRepositorySingletonInstance = SQLiteNetworkPlansRepository(App.context!!)
        }
        return mapsRepositorySingletonInstance!!
    }

    fun getMediaAssetRepo(): IMediaAssetRepository {
        if (mediaAssetRepositorySingletonInstance==null){
            mediaAssetRepositorySingletonInstance = SQLiteMediaAssetRepository(App.context!!)
        }
        return mediaAssetRepositorySingletonInstance!!
    }

    fun getParcelableCacheRepo(): IParcelableCacheRepository {
        if (parcelableCacheRepositorySingletonInstance==null){
            parcelableCacheRepositorySingletonInstance = SQLiteParcelableCacheRepository(App.context!!)
        }
        return parcelableCacheRepositorySingletonInstance!!
    }

    fun getTicketRepository() : ITicketRepository {
        if (ticketRepositorySingletonInstance==null){
            ticketRepositorySingletonInstance = TicketRepository(App.context!!)
        }
        return ticketRepositorySingletonInstance!!
    }

    fun getMyPlacesRepository() : IMyPlacesRepository{
        if (myPlacesRepositorySingletonInstance==null){
            myPlacesRepositorySingletonInstance = MyPlacesRepository(App.context!!)
        }
        return myPlacesRepositorySingletonInstance!!
    }
    fun getMediaObjectRepository() : IMediaObjectRepository{
        if (mediaObjectsRepositorySingletonInstance ==null){
            mediaObjectsRepositorySingletonInstance = MediaObjectsRepository(App.context!!)
        }
        return mediaObjectsRepositorySingletonInstance!!
    }

    fun getExitRepository() : IExitRepository{
        if (exitRepositorySingletonInstance==null){
            exitRepositorySingletonInstance = ExitRepository(App.context!!)
        }
        return exitRepositorySingletonInstance!!
    }

    fun getPushSettingsRepository(): IPushSettingsRepository{
        if (pushSettingsRepositorySingletonInstance==null){
            pushSettingsRepositorySingletonInstance = PushSettingsRepository(App.context!!)
        }
        return pushSettingsRepositorySingletonInstance!!
    }

    /**
     * Forces four repositories to be created now, so their constructors run at this point rather
     * than on first access. It needs App.context already set. A second call creates nothing new
     * because the slots are already filled, and all other getters stay lazy.
     */
    fun init() {
        getTicketRepository()
        getMyPlacesRepository()
        getMediaObjectRepository()
        getExitRepository()
    }

    /**
     * Stores the repository under the key it reports and returns the same object, so the call can
     * be used inside an assignment. A later repository with an equal key replaces the earlier one,
     * and a null key makes the !! throw before anything is stored.
     */
    fun register(repository: IRepository): IRepository {
        registeredRepositories[repository.key()!!] = repository
        return repository
    }

    /**
     * Looks up a repository passed earlier to register. A key that was never registered makes the
     * !! throw NullPointerException instead of returning null, so register must run before this
     * call.
     */
    fun getRepo(repoKey: String): IRepository {
        return registeredRepositories[repoKey]!!
    }
}

/*
 * Hands out one shared instance per repository or store, each created lazily from a single
 * application context. setApplicationContext must run before any getter, because every getter
 * builds its implementation with applicationContext, a lateinit property that throws
 * UninitializedPropertyAccessException if read while unset. Each getter follows the same pattern:
 * it checks its nullable backing field, builds the concrete implementation on the first call and
 * returns that field on every later call. warmUp triggers two of these getters early, so the
 * my-places and banner repositories exist before they are first requested.
 */
package app.history

import android.content.Context
import app.alarm.AlarmRepository
import app.alarm.SqliteAlarmRepository
import app.banners.BannerRepository
import app.favorites.FavoritesRepository2
import app.favorites.FavoritesRepositoryImpl
import app.lines.LineRepository
import app.lines.SqliteLineRepository
import app.media.MediaAssetDao
import app.media.MediaAssetSqlDao
import app.message.MessageRepository
import app.message.SqliteMessageRepository
import app.recent.RecentRepository
import app.recent.RecentRepositoryImpl
import de.elnovel.mvgfahrinfo.muenchen.common.modules.banners.repository.MediaObjectRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlacesRepositoryImpl
import de.elnovel.mvgfahrinfo.muenchen.messages.push.repository.PushSettingsRepository
import myplaces.MyPlaceRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.exits.repository.ExitRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.exits.repository.IExitRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.repository.INetworkPlansRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.repository.SQLiteNetworkPlansRepository
import java.util.concurrent.ConcurrentHashMap
import app.push.PushRepository
import app.ratingstore.AppRatingStore

object ServiceLocator2 {

    private val sharedObjects = ConcurrentHashMap<String, Any>()

    /**
     * Backing field for getSettings; its type is AlarmRepository, whatever the getter's name
     * suggests.
     */
    private var alarmRepository: AlarmRepository? = null
    /**
     * Set only through setApplicationContext. A later call replaces it but does not rebuild
     * instances already created with the old context.
     */
    private lateinit var applicationContext: Context
    /**
     * Backing field for getAlerts, which holds a line repository.
     */
    private var alertRepository: LineRepository? = null


    /**
     * Calls getMyPlaces and then getBanners only to create and cache both instances; the returned
     * values are discarded.
     */
    fun warmUp() {
        getMyPlaces()
        getBanners()
    }

    private var favorites: FavoritesRepository2? = null

    fun getSettings(): AlarmRepository {
        if (alarmRepository == null) {
            alarmRepository = SqliteAlarmRepository(applicationContext)
        }
        // The null check above assigns the field, so the non-null assertion holds here. No shown
        // code resets these fields to null, so the first instance lives as long as the object.
        return alarmRepository!!
    }


    fun getFavorites(): FavoritesRepository2 {
        if (favorites == null) {
            favorites = FavoritesRepositoryImpl(applicationContext)
        }
        return favorites!!

    }

    private var historyRepository: HistoryStore? = null


    /**
     * Exposes the history store through the HistoryStore interface, backed by SqliteHistoryDao.
     */
    fun getHistory(): HistoryStore {
        if (historyRepository == null) {
            historyRepository = SqliteHistoryDao(applicationContext)
        }
        return historyRepository!!
    }

    fun getAlerts(): LineRepository {
        if (alertRepository == null) {

            alertRepository = SqliteLineRepository(applicationContext)
        }
        return alertRepository!!
    }

    private var locationDatabase: LocationRepository? = null

    /**
     * Returns LocationDatabase as a LocationRepository. Its initialize method may throw
     * TransitException, but this getter does not call it.
     */
    fun getLocations(): LocationRepository {
        if (locationDatabase == null) {
            locationDatabase = LocationDatabase(applicationContext)
        }
        return locationDatabase!!
    }

    private var timetableRepository: MediaAssetDao? = null

    /**
     * Named for timetables, but it creates and returns a MediaAssetSqlDao.
     */
    fun getTimetables(): MediaAssetDao {
        if (timetableRepository == null) {
            timetableRepository = MediaAssetSqlDao(applicationContext)
        }
        return timetableRepository!!
    }

    private var bannerRepository: BannerRepository? = null

    /**
     * Also reached through warmUp, so the instance may already exist before the first direct call.
     */
    fun getBanners(): BannerRepository {
        if (bannerRepository == null) {
            bannerRepository = MediaObjectRepository(applicationContext)
        }
        return bannerRepository!!
    }

    private var messageRepository: MessageRepository? = null

    fun getMessages(): MessageRepository {
        if (messageRepository == null) {
            messageRepository = SqliteMessageRepository(applicationContext)
        }
        return messageRepository!!
    }

    private var myPlacesRepository: MyPlaceRepository? = null

    fun getMyPlaces(): MyPlaceRepository {
        if (myPlacesRepository == null) {
            myPlacesRepository = MyPlacesRepositoryImpl(applicationContext)
        }
        return myPlacesRepository!!
    }

    private var byteCache: ByteCache? = null

    /**
     * ParcelableCache implements the ByteCache interface of string-keyed byte arrays.
     */
    fun getByteCache(): ByteCache {
        if (byteCache == null) {
            byteCache = ParcelableCache(applicationContext)
        }
        return byteCache!!
    }

    fun setApplicationContext(context: Context) {
        this.applicationContext = context
    }

    private var pushRepository: PushRepository? = null

    fun getPushMessages(): PushRepository {
        if (pushRepository == null) {
            pushRepository = PushSettingsRepository(applicationContext)
        }
        return pushRepository!!
    }

    // Stores of the other version's network plans and station exits
    private var networkPlansRepository: INetworkPlansRepository? = null

    fun getNetworkPlans(): INetworkPlansRepository {
        if (networkPlansRepository == null) {
            networkPlansRepository = SQLiteNetworkPlansRepository(applicationContext)
        }
        return networkPlansRepository!!
    }

    private var exitRepository: IExitRepository? = null

    fun getExits(): IExitRepository {
        if (exitRepository == null) {
            exitRepository = ExitRepository(applicationContext)
        }
        return exitRepository!!
    }

    private var itemStatusStore: ItemStatusStore? = null

    /**
     * ReadItemStore implements the NETPLAN and MESSAGE item marking defined by ItemStatusStore.
     */
    fun getItemStatus(): ItemStatusStore {
        if (itemStatusStore == null) {
            itemStatusStore = ReadItemStore(applicationContext)
        }
        return itemStatusStore!!
    }

    private var recentRepository: RecentRepository? = null

    fun getRecents(): RecentRepository {
        if (recentRepository == null) {
            recentRepository = RecentRepositoryImpl(applicationContext)
        }
        return recentRepository!!
    }

    private var appRatingStore: AppRatingStore? = null

    /**
     * This getter has no get prefix, unlike the others, but follows the same lazy creation.
     */
    fun appRatingStore(): AppRatingStore {
        if (appRatingStore == null) {
            appRatingStore = AppRatingStore(applicationContext)
        }
        return appRatingStore!!
    }
}

/*
 * Keeps push settings in memory and persists them through the Room DAOs as one settings row plus
 * schedule rows linked to that row's id. The constructor opens the shared database and loads the
 * stored row. If there is no row, or more than one, the in-memory defaults gain two weekday
 * schedules instead. get returns the in-memory object, while save rewrites both tables from the
 * given settings and leaves the in-memory object unchanged.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push.repository

import android.content.Context
import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSchedule
import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSettings
import push.PushScheduleDao
import push.PushScheduleEntity
import push.PushSettingsDao
import push.PushSettingsEntity
import app.push.PushRepository

class PushSettingsRepository(private val context: Context) : PushRepository {

    private val database: PushSettingsDatabase = PushSettingsDatabase.getDatabase(context)!!
    private var settings: PushSettings = PushSettings( false, true, true, mutableListOf())
    private val settingsDao: PushSettingsDao = database.settingsDao()
    private val scheduleDao: PushScheduleDao = database.scheduleDao()

    /**
     * This runs after the four property initializers above, so the DAOs and the default settings
     * already exist when loading starts.
     */
    init {
        loadSettings()
    }

    // Default schedules: weekdays 06:00-09:00 and 15:30-18:30
    private fun addDefaultSchedules() {
        settings.schedules.add(PushSchedule(360, 540, true, true, true, true, true, false, false))
        settings.schedules.add(PushSchedule(930, 1110, true, true, true, true, true, false, false))
    }

    private fun fromEntities(pushSettingsEntities: List<PushSettingsEntity>): PushSettings? {
        // Only exactly one stored row counts as valid; zero rows or duplicates return null, and
        // the caller then falls back to the defaults.
        if (pushSettingsEntities.size == 1) {
            val pushSettings: PushSettings? = pushSettingsEntities.first().toPushSettings()
            val scheduleEntities: List<PushScheduleEntity> =
                scheduleDao.getSchedulesForSettings(pushSettingsEntities.first().id!!)
            val schedules: MutableList<PushSchedule> = mutableListOf()

            for (element in scheduleEntities) {
                schedules.add(element.toPushSchedule())
            }

            pushSettings?.let {
                pushSettings.schedules = schedules
            }

            return pushSettings
        } else {
            return null
        }
    }

    override fun get(): PushSettings {
        return settings
    }

    override fun save(pushSettings: PushSettings) {
        // Old rows in both tables are deleted before inserting, so the database ends up holding
        // only the given settings and their schedules.
        settingsDao.deleteAll()

        val pushSettingsEntity: PushSettingsEntity = PushSettingsEntity.fromPushSettings(pushSettings)
        // insert returns the new row id, and that id links each inserted schedule entity to this
        // settings row.
        val entityId: Long = settingsDao.insert(pushSettingsEntity)
        pushSettingsEntity.id = entityId

        pushSettingsEntity.id?.let { entityId ->
            scheduleDao.deleteAll()

            for (element in pushSettings.schedules) {
                val pushScheduleEntity: PushScheduleEntity = PushScheduleEntity.fromPushSchedule(element, entityId)

                scheduleDao.insert(pushScheduleEntity)
            }
        }
    }

    private fun loadSettings() {
        val loadedSettings: PushSettings? = fromEntities(settingsDao.getAll())

        if (loadedSettings != null) {
            settings = loadedSettings
        } else {
            addDefaultSchedules()
        }
    }
}

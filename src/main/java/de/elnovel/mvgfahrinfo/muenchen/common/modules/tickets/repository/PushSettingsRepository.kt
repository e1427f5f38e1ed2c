/*
 * Keeps one PushSettings object in memory, backed by the Room push settings database. Construction
 * opens the shared database, fetches both DAOs and loads the stored settings; if the table does
 * not hold exactly one settings row, two preset schedules are added to the defaults instead. save
 * rewrites the whole stored state, deleting and reinserting the settings row and every schedule
 * row.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.repository

import android.content.Context

import de.elnovel.mvgfahrinfo.muenchen.messages.push.entities.PushScheduleEntity
import de.elnovel.mvgfahrinfo.muenchen.messages.push.entities.PushSettingsEntity
import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSchedule
import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSettings
import de.elnovel.mvgfahrinfo.muenchen.messages.push.repository.IPushSettingsRepository

class PushSettingsRepository(val context: Context) : IPushSettingsRepository {
    lateinit var pushSettingsDatabase: PushSettingsDatabase
    lateinit var pushSettingsDao: PushSettingsDao
    lateinit var pushScheduleDao: PushScheduleDao
    var pushSettings: PushSettings

    init {
        // Defaults are set before load, so addDefaultSchedules has a list to append to.
        pushSettings = PushSettings(false, true, true, ArrayList())
        pushSettingsDatabase = PushSettingsDatabase.getInstance(context)!!
        pushSettingsDao = pushSettingsDatabase.pushSettingsDao()
        pushScheduleDao = pushSettingsDatabase.pushScheduleDao()

        load()
    }

    fun load() {
        val pushSettings = convert(pushSettingsDao.getAll())
        if (pushSettings != null) {
            this.pushSettings = pushSettings
        } else {
            addDefaultSchedules()
        }
    }

    fun addDefaultSchedules() {
        pushSettings.schedules.add(
            PushSchedule(
                360,
                540,
                true,
                true,
                true,
                true,
                true,
                false,
                false
            )
        )
        pushSettings.schedules.add(
            PushSchedule(
                930,
                1110,
                true,
                true,
                true,
                true,
                true,
                false,
                false
            )
        )
    }

    override fun get(): PushSettings {
        return pushSettings
    }

    override fun save(pushSettings: PushSettings) {
        // Clearing first keeps at most one settings row, which convert requires.
        pushSettingsDao.deleteAll()

        val pushSettingsEntity = PushSettingsEntity.from(pushSettings)
        val id = pushSettingsDao.insert(pushSettingsEntity)
        // The id returned by insert is copied onto the entity so the schedule rows can reference
        // it.
        pushSettingsEntity.id = id
        if (pushSettingsEntity.id != null) {
            // Every schedule row is removed, not only those of the old settings row, then one row
            // is written per schedule.
            pushScheduleDao.deleteAll()
            for (pushSchedule in pushSettings.schedules) {
                pushScheduleDao.insert(
                    PushScheduleEntity.from(
                        pushSchedule,
                        pushSettingsEntity.id!!
                    )
                )
            }
        }
    }

    private fun convert(pushSettingsEntities: List<PushSettingsEntity>): PushSettings? {
        // Only exactly one settings row counts as stored data; zero or several rows give null, so
        // load keeps the defaults.
        return if (pushSettingsEntities.size == 1) {
            val pushSettingsEntity = pushSettingsEntities.first()
            val pushSettings = pushSettingsEntity.toPushSettings()
            val pushScheduleEntities = pushScheduleDao.getAllByPushSettingsId(pushSettingsEntity.id!!)
            val pushSchedules = ArrayList<PushSchedule>()
            for (entity in pushScheduleEntities) {
                pushSchedules.add(entity.toPushSchedule())
            }

            // Schedules are read from their own table by the row id and set on the converted
            // settings.
            pushSettings.schedules = pushSchedules
            pushSettings
        } else {
            null
        }
    }
}

package de.elnovel.mvgfahrinfo.muenchen.messages.push.repository

import android.content.Context
import dao.PushScheduleDao
import dao.PushSettingsDao
import g4.p_2
import g4.q_2

abstract class PushSettingsDatabase : q_2() {
    abstract fun scheduleDao(): PushScheduleDao
    abstract fun settingsDao(): PushSettingsDao

    companion object {
        private var instance: PushSettingsDatabase? = null

        /**
         * Returns one shared instance per process. It is built from the application context so the
         * cached database holds no Activity.
         */
        fun getDatabase(context: Context): PushSettingsDatabase? {
            if (instance == null) {
                synchronized(PushSettingsDatabase::class) {
                    val builder = p_2.a(context.applicationContext, PushSettingsDatabase::class.java, "push_settings.db")
                        .e()
                    val newInstance = builder.d()
                    instance = newInstance
                }
            }

            return instance
        }
    }
}

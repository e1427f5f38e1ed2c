/*
 * Contract for storing alarms and querying them by id or by whether their time has passed.
 */
package app.alarm

import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.model.Alarm

interface AlarmRepository {
    fun insert(alarm: Alarm)

    fun delete(alarmId: Int): Boolean

    fun getPendingAlarms(): List<Alarm>

    fun hasPendingAlarms(): Boolean

    fun deleteAll(): Int?

    fun getExpiredAlarms(): List<Alarm>

    fun getAlarm(id: Int): Alarm?
}

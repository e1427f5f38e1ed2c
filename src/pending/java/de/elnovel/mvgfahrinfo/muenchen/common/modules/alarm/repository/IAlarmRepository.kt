/*
 * Defines what an alarm store must offer: adding an alarm, deleting one or all alarms, and finding
 * alarms by time or id.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.repository

import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.model.Alarm

interface IAlarmRepository {
    fun newAlarm(alarm: Alarm)
    fun deleteAlarm(alarmId: Int?): Boolean
    fun deleteAllAlarms(): Int?
    fun hasPendingAlarms(): Boolean
    fun findExpiredAlarms(): List<Alarm>
    fun findPendingAlarms(): List<Alarm>
    fun findPendingAlarm(id: Int): Alarm?
    fun findPendingAlarmIds(): List<Int>
}

/*
 * Persists subscription data in SharedPrefs: the Abo object as JSON, its AboState, notification
 * settings, a client id and run diagnostics for the subscription and notification workers. Every
 * getter reads its key again on each access, so values written elsewhere are seen at once. Missing
 * keys fall back to NONE, 0, false or an empty string. Unparsable values become null or NONE
 * instead of throwing. Workers record an outcome through the save methods, which write its time,
 * result name and stack trace together.
 */
package de.elnovel.mobitick.repository

import com.google.gson.reflect.TypeToken
import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.coroutine.getStringFlow
import de.elnovel.mobitick.model.Abo
import de.elnovel.mobitick.model.AboState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.util.Date
import timber.log.Timber

private const val SHARED_PREF_ABO_DATA = "VALVINOR_ABO_DATQA"
private const val SHARED_PREF_ABO_STATE = "VALVINOR_ABO_STATE"
private const val SHARED_PREF_ABO_WORKER_RUN = "VALVINOR_ABO_WORKER_RUN"
private const val SHARED_PREF_ABO_WORKER_RESULT = "VALVINOR_ABO_WORKER_RESULT"
private const val SHARED_PREF_ABO_WORKER_EXCEPTION = "VALVINOR_ABO_WORKER_EXCEPTION"
private const val SHARED_PREF_ABO_WORKER_DISABLED = "VALVINOR_ABO_WORKER_DISABLED"
private const val SHARED_PREF_NOTIFICATION_WORKER_RUN = "VALVINOR_NOTIFICATION_WORKER_RUN"
private const val SHARED_PREF_NOTIFICATION_WORKER_RESULT = "VALVINOR_NOTIFICATION_WORKER_RESULT"
private const val SHARED_PREF_NOTIFICATION_WORKER_EXCEPTION = "VALVINOR_NOTIFICATION_WORKER_EXCEPTION"
private const val SHARED_PREF_ABO_HAS_ABO = "VALVINOR_ABO_HAS_ABO"
private const val SHARED_PREF_ABO_NOTIFY_MINUTES_BEFORE_VALIDITY_END = "VALVINOR_ABO_NOTIFY_MINUTES_BEFORE"
private const val SHARED_PREF_ABO_NOTIFICATION = "VALVINOR_ABO_NOTIFICATION"
private const val SHARED_PREF_ABO_LAST_NOTIFIED_TICKET = "VALVINOR_ABO_LAST_NOTIFIED_TICKET"
private const val SHARED_PREF_MOTICS_CLIENTID = "VALVINOR_CLIENTID_MOTICS"

class AboRepository(
  private val sharedPrefs: SharedPrefs
) {
  private val jsonSerializer = Json()

  /**
   * Null when nothing is stored or when the stored JSON fails to parse; the parse error is only
   * logged at debug level.
   */
  var abo: Abo?
    get() = sharedPrefs.getString(SHARED_PREF_ABO_DATA)?.let {
      try {
        jsonSerializer.fromJson(it, object : TypeToken<Abo>() {})
      } catch (t: Throwable) {
        Timber.d(t)
        null
      }
    }
    set(value) {
      sharedPrefs.apply {
        // Assigning null removes the key, so a later read returns null rather than an old object.
        if (value == null) {
          it.remove(SHARED_PREF_ABO_DATA)
        } else {
          it.putString(SHARED_PREF_ABO_DATA, jsonSerializer.toJson(value))
        }
      }
    }

  var aboState: AboState
    get() {
      // Falls back to the NONE name when no state has been stored yet.
      val stateName = sharedPrefs.getString(SHARED_PREF_ABO_STATE, AboState.NONE.name)
      // valueOf throws for a stored name that matches no AboState constant, and that case also
      // reads as NONE.
      return try {
        AboState.valueOf(stateName)
      } catch (t: Throwable) {
        AboState.NONE
      }
    }
    set(value) {
      sharedPrefs.setString(SHARED_PREF_ABO_STATE, value.name)
    }

  /**
   * Maps each string emitted by getStringFlow to an AboState, using the same NONE fallbacks as the
   * aboState getter.
   */
  val aboStateFlow: Flow<AboState>
    get() = sharedPrefs.getStringFlow(SHARED_PREF_ABO_STATE, AboState.NONE.name)
      .map { stateName ->
        try {
          AboState.valueOf(stateName)
        } catch (t: Throwable) {
          AboState.NONE
        }
      }

  /**
   * Epoch milliseconds of the last subscription worker run; 0 means no run has been recorded.
   */
  var lastAboWorkerRun: Long
    get() = sharedPrefs.getLong(SHARED_PREF_ABO_WORKER_RUN, 0L)
    set(value) {
      sharedPrefs.setLong(SHARED_PREF_ABO_WORKER_RUN, value)
    }

  /**
   * Lead time in minutes for the validity-end notification; reads 0 when never set.
   */
  var aboNotifyMinutesBeforeValidityEnd: Int
    get() = sharedPrefs.getInt(SHARED_PREF_ABO_NOTIFY_MINUTES_BEFORE_VALIDITY_END, 0)
    set(value) {
      sharedPrefs.setInt(SHARED_PREF_ABO_NOTIFY_MINUTES_BEFORE_VALIDITY_END, value)
    }

  /**
   * Writes time, result name and exception as one group. A non-Error result stores an empty
   * exception, which clears any trace left by an earlier failed run.
   */
  fun saveAboWorkerResult(result: AboWorkerResult) {
    lastAboWorkerRun = Date().time
    aboWorkerResult = result.asString()
    aboWorkerException = (result as? AboWorkerResult.Error)?.ex?.stackTraceToString() ?: ""
  }

  var aboWorkerDisabled: Boolean
    get() = sharedPrefs.getBoolean(SHARED_PREF_ABO_WORKER_DISABLED, false)
    set(value) {
      sharedPrefs.setBoolean(SHARED_PREF_ABO_WORKER_DISABLED, value)
    }

  /**
   * Holds AboWorkerResult.asString output, for example "Success" or "Error", and is empty for
   * Unknown or when no run was saved.
   */
  var aboWorkerResult: String
    get() = sharedPrefs.getString(SHARED_PREF_ABO_WORKER_RESULT, "")
    set(value) {
      sharedPrefs.setString(SHARED_PREF_ABO_WORKER_RESULT, value)
    }

  /**
   * Mirrors saveAboWorkerResult but writes the notification worker's keys, reusing AboWorkerResult
   * as its result type.
   */
  fun saveNotificationWorkerResult(result: AboWorkerResult) {
    lastNotificationWorkerRun = Date().time
    notificationWorkerResult = result.asString()
    notificationWorkerException = (result as? AboWorkerResult.Error)?.ex?.stackTraceToString() ?: ""
  }

  var lastNotificationWorkerRun: Long
    get() = sharedPrefs.getLong(SHARED_PREF_NOTIFICATION_WORKER_RUN, 0L)
    set(value) {
      sharedPrefs.setLong(SHARED_PREF_NOTIFICATION_WORKER_RUN, value)
    }

  var notificationWorkerResult: String
    get() = sharedPrefs.getString(SHARED_PREF_NOTIFICATION_WORKER_RESULT, "")
    set(value) {
      sharedPrefs.setString(SHARED_PREF_NOTIFICATION_WORKER_RESULT, value)
    }

  var aboWorkerException: String
    get() = sharedPrefs.getString(SHARED_PREF_ABO_WORKER_EXCEPTION, "")
    set(value) {
      sharedPrefs.setString(SHARED_PREF_ABO_WORKER_EXCEPTION, value)
    }

  var notificationWorkerException: String
    get() = sharedPrefs.getString(SHARED_PREF_NOTIFICATION_WORKER_EXCEPTION, "")
    set(value) {
      sharedPrefs.setString(SHARED_PREF_NOTIFICATION_WORKER_EXCEPTION, value)
    }

  var hasAbo: Boolean
    get() = sharedPrefs.getBoolean(SHARED_PREF_ABO_HAS_ABO, false)
    set(value) {
      sharedPrefs.setBoolean(SHARED_PREF_ABO_HAS_ABO, value)
    }

  var aboNotification: Boolean
    get() = sharedPrefs.getBoolean(SHARED_PREF_ABO_NOTIFICATION, false)
    set(value) {
      sharedPrefs.setBoolean(SHARED_PREF_ABO_NOTIFICATION, value)
    }

  /**
   * Empty string when no ticket has been recorded.
   */
  var aboLastNotifiedTicket: String
    get() = sharedPrefs.getString(SHARED_PREF_ABO_LAST_NOTIFIED_TICKET, "")
    set(value) {
      sharedPrefs.setString(SHARED_PREF_ABO_LAST_NOTIFIED_TICKET, value)
    }

  var moticsClientId: String
    get() = sharedPrefs.getString(SHARED_PREF_MOTICS_CLIENTID, "")
    set(value) {
      sharedPrefs.setString(SHARED_PREF_MOTICS_CLIENTID, value)
    }
}

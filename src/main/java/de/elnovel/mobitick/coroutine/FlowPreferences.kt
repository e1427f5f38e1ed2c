package de.elnovel.mobitick.coroutine

import android.content.SharedPreferences
import de.elnovel.mobitick.repository.SharedPrefs
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Listen to the changes in the [key] preference and return the boolean value
 * associated with the [key].
 *
 * @return Flow<Boolean> a flow of changes to boolean preference
 */
fun SharedPrefs.getBooleanFlow(key: String, defaultValue: Boolean): Flow<Boolean> =
    sharedPrefs.keyChangedFlow(key)
        .map { getBoolean(key, defaultValue) }
        .flowOn(Dispatchers.Default)


/**
 * Listen to the changes in the [key] preference and return the int value
 * associated with the [key].
 *
 * @return Flow<Int> a flow of changes to int preference
 */
fun SharedPrefs.getIntFlow(key: String, defaultValue: Int): Flow<Int> =
    sharedPrefs.keyChangedFlow(key)
        .map { getInt(key, defaultValue) }
        .flowOn(Dispatchers.Default)

/**
 * Listen to the changes in the [key] preference and return the deserialized value
 * associated with the [key].
 *
 * @return Flow<T> a flow of changes to json preference
 */
internal inline fun <reified T> SharedPrefs.getJsonFlow(key: String, defaultValue: String): Flow<T> =
    sharedPrefs.keyChangedFlow(key)
        .map{
            // The anonymous subclass keeps the full reified type, generic arguments included, so a
            // List<Foo> is parsed with its element type rather than an erased one.
            val type = object: TypeToken<T>(){}
            // If the value is not in the shared prefs, defaultValue is deserialized instead
            jsonSerializer.fromJson(getString(key, defaultValue), type)
        }

/**
 * Listen to the changes in the [key] preference and return the long value
 * associated with the [key].
 *
 * @return Flow<Long> a flow of changes to long preference
 */
fun SharedPrefs.getLongFlow(key: String, defaultValue: Long): Flow<Long> =
    sharedPrefs.keyChangedFlow(key)
        .map { getLong(key, defaultValue) }
        .flowOn(Dispatchers.Default)

/**
 * Listen to the changes in the [key] preference and return the String value
 * associated with the [key].
 *
 * @return Flow<String> a flow of changes to String preference
 */
fun SharedPrefs.getStringFlow(key: String, defaultValue: String): Flow<String> =
    sharedPrefs.keyChangedFlow(key)
        .map { getString(key, defaultValue) }
        .flowOn(Dispatchers.Default)

/**
 * Return the flow collecting the changes associated with the [key] preference.
 * The flow emits once when collected and again every time the [key] changes.
 *
 * @param key is the preference key to look changes for.
 * @return flow of preference's key changes.
 */
fun SharedPreferences.keyChangedFlow(key: String): Flow<Unit> = callbackFlow {
    // Emits once up front so collectors read the current value without waiting for a change.
    trySendBlocking(Unit)
    // Changes to other keys are ignored; each matching change only signals, and the mapping step
    // re-reads the value.
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, incomingKey ->
        if (incomingKey == key) trySendBlocking(Unit)
    }
    // The listener is captured by the awaitClose block, which keeps it reachable while the flow is
    // collected.
    this@keyChangedFlow.registerOnSharedPreferenceChangeListener(listener)
    // awaitClose keeps the flow open until the collector cancels, then unregisters the listener so
    // it does not outlive collection.
    awaitClose { this@keyChangedFlow.unregisterOnSharedPreferenceChangeListener(listener) }
}.flowOn(Dispatchers.Default)

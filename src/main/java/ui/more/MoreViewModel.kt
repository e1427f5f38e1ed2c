/*
 * Starts one load when the view model is created. The tab list is fetched on the IO dispatcher,
 * mapped into TabData and assigned back on the main thread, after which the spinner flag is
 * cleared and the footer flag set. A ResponseException is logged and yields an empty list, so
 * loading still ends.
 */
package ui.more

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.helpers.RestClientFactory
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.more.model.TabData
import de.elnovel.mvgfahrplan.webservices.client.DynamicDataClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.Locale

/**
 * Loads the tabs of the more screen (the backend's HTML tabs, in the device language, from the test
 * values while they are switched on). The spinner shows while loading; the footer once it is done.
 */
class MoreViewModel(application: Application) : AndroidViewModel(application) {
    private val tabData = MutableLiveData<List<TabData>>()
    private val loading = MutableLiveData(true)
    private val loaded = MutableLiveData(false)

    val tabs: LiveData<List<TabData>> = tabData
    val spinner: LiveData<Boolean> = loading
    val footer: LiveData<Boolean> = loaded

    /**
     * The language and the test-values switch are read once here, so later changes do not affect
     * this load.
     */
    init {
        val language = Locale.getDefault().language
        val useTestValues = AppPreferences.isTestValuesEnabled(application)
        viewModelScope.launch {
            tabData.value = withContext(Dispatchers.IO) {
                try {
                    // A missing title, icon or content becomes an empty string, and each TabData
                    // keeps the language the request used.
                    RestClientFactory.create(DynamicDataClient::class.java)
                        .getTabs(language, true, !useTestValues)
                        .map { TabData(it.title ?: "", it.icon ?: "", it.content ?: "", language) }
                } catch (e: ResponseException) {
                    Timber.e(e, "Failed to load the more tabs.")
                    emptyList()
                }
            }
            // The flags change only after tabs holds its value, so an observer reacting to the
            // footer already sees the final list.
            loading.value = false
            loaded.value = true
        }
    }
}

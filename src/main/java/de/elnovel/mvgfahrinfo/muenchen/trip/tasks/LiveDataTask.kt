/*
 * Fetches live delay and cancellation data for departure ids on a background thread and hands it
 * to a LiveDataHolder on the main thread. doInBackground asks DepartureClient for the ids and
 * keeps only entries that have both an id and a delay. It wraps either that set or a caught
 * ResponseException or ClientException in an AsyncTaskResult. onPostExecute then stops on an
 * error, or adds the entries to the holder and notifies it.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.tasks

import android.os.AsyncTask
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.AsyncTaskResult
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataEntry
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataHolder
import de.elnovel.mvgfahrplan.webservices.client.ClientException
import de.elnovel.mvgfahrplan.webservices.client.DepartureClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import timber.log.Timber

class LiveDataTask(private val departureClient: DepartureClient,
                   private val liveDataHolder: LiveDataHolder)
    : AsyncTask<String, Void, AsyncTaskResult<MutableSet<LiveDataEntry>>>() {

    companion object {
        private val TAG =LiveDataTask::class.java.name
    }

    override fun doInBackground(vararg departureIds: String?): AsyncTaskResult<MutableSet<LiveDataEntry>> {
        // With no ids the client is not called and an empty set is returned, so onPostExecute adds
        // nothing but still calls notifyDataChanged.
        if(departureIds.isEmpty()){
            val result = AsyncTaskResult<MutableSet<LiveDataEntry>>(HashSet(0))
            Timber.w("No departure ids provided in order to fetch live data for connections.")
            return result
        }
        var result : AsyncTaskResult<MutableSet<LiveDataEntry>>
        try {
            val resultEntries: HashSet<LiveDataEntry> = HashSet()
            Timber.d("Start to fetch live data for connections: $departureIds")
            val liveData = departureClient.departuresLivedata(departureIds.asList())
            liveData.forEach {
                // Entries without an id or a delay are dropped, because LiveDataEntry is built
                // from both.
                if(it.id != null && it.delay != null){
                    val isCancelled = it.isCancelled
                    resultEntries.add(
                            LiveDataEntry(it.id!!, it.delay, it.isCancelled)
                    )
                }
            }
            result = AsyncTaskResult(resultEntries)
        } catch (e: ResponseException){
            Timber.e(e, "Failed to retrieve livedata for connection ids: $departureIds")
            result = AsyncTaskResult(e)
        } catch (e: ClientException){
            Timber.e(e, "Failed to retrieve livedata for connection ids: $departureIds")
            result = AsyncTaskResult(e)
        }
        return result
    }


    override fun onPostExecute(result: AsyncTaskResult<MutableSet<LiveDataEntry>>?) {
        super.onPostExecute(result)
        if(result!!.hasError()){
            Timber.w("No livedata exists.")
            return
        }
        // The entries are spread as varargs with the true flag passed through unchanged;
        // notifyDataChanged comes after the add so listeners see the new entries.
        liveDataHolder.addNewEntries(true, *result.result!!.toTypedArray())
        liveDataHolder.notifyDataChanged()
    }

}

/*
 * Runs MoreTabsConfigLoader on a background thread for the first language argument, keeping
 * existing tabs instead of deleting them first. The app's more-tabs loading state is set in
 * onPreExecute and cleared at the end of doInBackground, whether or not the load worked. Only a
 * successful fetch invalidates the optional data holder.
 */
package de.elnovel.mvgfahrinfo.muenchen.more.tasks

import android.os.AsyncTask
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.more.model.TabsDataHolder
import de.elnovel.mvgfahrinfo.muenchen.more.repositories.SQLiteMoreTabsRepository
import de.elnovel.mvgfahrplan.webservices.client.DynamicDataClient

class MoreTabsConfigurationTask(
    dynamicDataClient: DynamicDataClient,
    moreTabsRepository: SQLiteMoreTabsRepository,
    template: String,
    private val tabsDataHolder: TabsDataHolder?,
    private val app: App
) : AsyncTask<String, Int, Boolean>() {

    private val moreTabsConfigLoader: MoreTabsConfigLoader

    override fun doInBackground(vararg lang: String): Boolean {

        // Only lang[0] is read, so executing without an argument throws an
        // ArrayIndexOutOfBoundsException.
        val success = moreTabsConfigLoader.loadAndStore(lang[0], false)
        if (success) {
            tabsDataHolder?.let {
                it.notifyInvalidated()
            }
        }

        // This is cleared on the background thread, before onPostExecute, and also when the load
        // failed.
        app.setMoreTabsLoadingState(false)

        return success
    }


    override fun onPreExecute() {
        super.onPreExecute()
        app.setMoreTabsLoadingState(true)
    }


    companion object {
        private val DEFAULT_LANG = "de"
    }


    init {
        moreTabsConfigLoader = MoreTabsConfigLoader(
            dynamicDataClient, moreTabsRepository, template, app
        )
    }

}

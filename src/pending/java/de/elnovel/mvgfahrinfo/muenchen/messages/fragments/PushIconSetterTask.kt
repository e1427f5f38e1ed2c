/*
 * Reads the stored push settings on a background thread and then, on the main thread, shows the
 * set-alarm icon on the menu item when push is active and the plain alarm icon otherwise.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.fragments

import android.os.AsyncTask
import android.view.MenuItem

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSettings

class PushIconSetterTask(val menuItem: MenuItem) : AsyncTask<Void, Void, Boolean>() {
    private var pushSettings: PushSettings? = null

    override fun doInBackground(vararg voids: Void?): Boolean {
        pushSettings = RepositoryProvider.getPushSettingsRepository().get()
        return true
    }

    override fun onPostExecute(result: Boolean?) {
        menuItem.setIcon(if (pushSettings!!.pushActive) R.drawable.ic_alarm_set else R.drawable.ic_alarm)
    }
}

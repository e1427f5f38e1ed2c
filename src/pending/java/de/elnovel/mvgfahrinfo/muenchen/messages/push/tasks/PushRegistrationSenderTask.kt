/*
 * Brings the push backend in line with the stored push settings on an AsyncTask background thread.
 * It loads PushSettings from the repository and then either registers or deletes the registration.
 * The context is held weakly. If the context has been collected, the task makes no backend call
 * and returns false.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push.tasks

import android.content.Context
import android.os.AsyncTask

import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.messages.push.PushNotificationBackendCommunication

import java.lang.ref.WeakReference

class PushRegistrationSenderTask(context: Context) : AsyncTask<Void, Void, Boolean>() {

  private val contextReference = WeakReference(context)

  override fun doInBackground(vararg voids: Void): Boolean {

    val settings = RepositoryProvider.pushSettingsRepository.get()

    val context = contextReference.get()

    // skip the backend call if the context has already been garbage collected
    if (context != null) {
      // Registration needs both the preference flag and pushActive; if either is off, the
      // registration is deleted.
      if (PreferencesRepository.getUsePns(context) && settings.pushActive) {
        PushNotificationBackendCommunication(context).sendRegistrationToServer(settings)
      } else {
        PushNotificationBackendCommunication(context).deleteRegistration(settings)
      }
      return true
    }
    return false
  }
}

/*
 * Persists the given PushSettings and then updates the push backend on a background thread. The
 * save always happens first, even when the weakly held context is gone; in that case only the
 * backend call is skipped and the result is false. Unlike PushRegistrationSenderTask, only
 * pushActive decides between registering and deleting.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push.tasks

import android.content.Context
import android.os.AsyncTask

import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.messages.push.PushNotificationBackendCommunication
import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSettings

import java.lang.ref.WeakReference

class PushSettingsDbSaver(
  val pushSettings: PushSettings,
  context: Context
) : AsyncTask<Void, Void, Boolean>() {

  private val contextReference = WeakReference(context)

  override fun doInBackground(vararg voids: Void): Boolean {

    RepositoryProvider.pushSettingsRepository.save(pushSettings)

    val context = contextReference.get()

    // skip the backend call if the context has already been garbage collected
    if (context != null) {
      if (pushSettings.pushActive) {
        PushNotificationBackendCommunication(context).sendRegistrationToServer(pushSettings)
      } else {
        PushNotificationBackendCommunication(context).deleteRegistration(pushSettings)
      }
      return true
    }
    return false
  }
}

/*
 * Turns the Firebase Messaging token task into a suspend call and exposes the messaging auto-init
 * switch. The coroutine resumes once, either from the completion listener or from the catch block,
 * and always with success: a failed task and a synchronous exception both yield null, so callers
 * get a missing token instead of an exception.
 */
package de.elnovel.mobitick.integration

import android.util.Log
import de.elnovel.mobitick.api.MobitickMessagingHandler
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.suspendCoroutine

class DefaultMobitickMessagingHandler: MobitickMessagingHandler {
    @Suppress("TooGenericExceptionCaught")
    override suspend fun getFirebaseMessagingDeviceToken(): String? {
        return suspendCoroutine { continuation ->
            try {
                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    val token = if (task.isSuccessful) {
                        Log.i("notification", "task complete ${task.isSuccessful} error?: ${task.exception}")
                        task.result
                    } else {
                        Log.i("notification", "task complete ${task.isSuccessful} error: ${task.exception}")
                        null
                    }
                    // Both branches resume with Result.success, so a failed fetch reaches the
                    // awaiting caller as null and never as a thrown error.
                    continuation.resumeWith(Result.success(token))
                }
            } catch (throwable: Exception) {
                Log.e("notification", "FirebaseMessaging.getInstance().token error", throwable)
                continuation.resumeWith(Result.success(null))
            }
        }
    }

    override fun setFirebaseMessagingAutoInitEnabled(enabled: Boolean) {
        FirebaseMessaging.getInstance().isAutoInitEnabled = enabled
    }
}

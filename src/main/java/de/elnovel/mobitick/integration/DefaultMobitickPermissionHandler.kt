/*
 * Requests Android runtime permissions through an Activity Result launcher and hands the answer to
 * suspending callers. registerLauncher stores the activity and registers a callback that maps each
 * answer to a MobitickPermissions value and emits the map into a one-slot replay flow.
 * requestPermissions clears that slot, launches the request and suspends on the next map.
 */
package de.elnovel.mobitick.integration

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import de.elnovel.mobitick.api.MobitickPermissionHandler
import de.elnovel.mobitick.api.MobitickPermissions
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first

class DefaultMobitickPermissionHandler: MobitickPermissionHandler {

    private var permissionRequestLauncher: ActivityResultLauncher<Array<String>>? = null

    private val results: MutableSharedFlow<Map<String, MobitickPermissions>> = MutableSharedFlow(replay = 1)
    private val resultFlow =  results.asSharedFlow()
    /**
     * Holds every permission passed to a launched request, so currentPermissionState can tell a
     * never-asked permission from a permanently refused one.
     */
    private val requestedPermissions = mutableSetOf<String>()
    var activity: AppCompatActivity? = null

    override suspend fun requestNotificationPermissions(): MobitickPermissions {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return MobitickPermissions.ALLOWED
        } else {
            // A missing key counts as DENIED, for example when no activity is registered and the
            // empty map comes back.
            return requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
                .getOrDefault(Manifest.permission.POST_NOTIFICATIONS, MobitickPermissions.DENIED)
        }
    }

    override fun currentPermissionState(permission: String): MobitickPermissions {
        val activity = activity ?: return MobitickPermissions.NEVER_ASK_AGAIN
        return when {
            ContextCompat.checkSelfPermission(
                activity,
                permission
            ) == PackageManager.PERMISSION_GRANTED -> MobitickPermissions.ALLOWED
            // A permission not yet requested by this handler can still be asked for.
            permission !in requestedPermissions -> MobitickPermissions.DENIED
            // The rationale check is false both before a first request and after a permanent
            // refusal. The never-requested case is handled above, so false here means
            // NEVER_ASK_AGAIN.
            ActivityCompat.shouldShowRequestPermissionRationale(
                activity,
                permission
            ) -> MobitickPermissions.DENIED
            else -> MobitickPermissions.NEVER_ASK_AGAIN
        }
    }

    /**
     * AndroidX requires registerForActivityResult before the activity is STARTED, so this belongs
     * in onCreate or earlier.
     */
    fun registerLauncher(activity: AppCompatActivity) {
        this.activity = activity
        permissionRequestLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            val mapped = result
                .mapValues { (key, value) ->
                    when {
                        value -> MobitickPermissions.ALLOWED
                        // A refusal whose rationale can still be shown means the dialog may appear
                        // again, hence DENIED.
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, key) -> MobitickPermissions.DENIED
                        else -> MobitickPermissions.NEVER_ASK_AGAIN
                    }
                }

            results.tryEmit(mapped)
        }
    }

    override suspend fun requestPermissions(permissions: Array<String>): Map<String, MobitickPermissions> {
        val activity = activity ?: return emptyMap()

        val permissionCheckResult = permissions.map { permission ->
            ContextCompat.checkSelfPermission(
                activity,
                permission
            ) == PackageManager.PERMISSION_GRANTED
        }

        return if (permissionCheckResult.any { !it }) {
            // Without this, first() would return the replayed map from the previous request
            // instead of waiting for this one.
            results.resetReplayCache()
            requestedPermissions.addAll(permissions)
            permissionRequestLauncher?.launch(permissions)
            resultFlow.first()
        } else {
            permissions.associateWith { MobitickPermissions.ALLOWED }
        }
    }
}

/*
 * On each resume, asks for the notification permission when the platform, remote config and the
 * current permission state allow it. The permission handler is chosen once, at construction, from
 * the shared services. handleResume then runs its checks inside a coroutine-backed Single.
 */
package de.elnovel.mobitick.usecase.resume

import android.Manifest
import android.os.Build
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickPermissionHandler
import de.elnovel.mobitick.api.MobitickPermissions
import de.elnovel.mobitick.usecase.NotificationUseCase
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefresh
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle

/**
 * Building this with the default arguments throws IllegalStateException when neither scope
 * implements MobitickPermissionHandler, so those scopes must be set before construction.
 */
class AskForNotificationPermissionHandle(
    private val remoteConfigUseCase: RemoteConfigUseCase = RemoteConfigUseCase(),
    // Resolved from the integrator's app scope first, then from its activity scope
    private val permissionHandler: MobitickPermissionHandler = ValviNor.services.let { services ->
        when {
            services.integratorAppScope is MobitickPermissionHandler ->
                services.integratorAppScope as MobitickPermissionHandler
            services.integratorActivityScope is MobitickPermissionHandler ->
                services.integratorActivityScope as MobitickPermissionHandler
            else -> error("integrator not found for ${MobitickPermissionHandler::class.java}")
        }
    },
) : OnResumeHandleRefresh {
    override fun handleResume(context: OnResumeContext): Single<Unit> {
        return rxSingle {
            // The conditions short-circuit from left to right, so below API 33 neither remote
            // config nor the permission state is read. The Single emits Unit whether or not a
            // request is made, and any exception thrown here arrives as its error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                remoteConfigUseCase.isPushNotificationEnabled() &&
                permissionHandler.currentPermissionState(Manifest.permission.POST_NOTIFICATIONS) != MobitickPermissions.NEVER_ASK_AGAIN
            ) {
                val nuc = NotificationUseCase(context.context)
                nuc.requestPermissionsIfNeeded()
            }
        }
    }

    override fun shouldRunResume(context: OnResumeContext): Boolean = true
}

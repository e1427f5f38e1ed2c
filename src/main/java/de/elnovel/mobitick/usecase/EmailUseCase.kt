/*
 * Builds support-contact and feedback emails and hands them to an email handler supplied by the
 * integrator. The public entry points contact and feedback first load backend info, then pass it
 * to a builder. Each builder picks a recipient by app flavor and fills a localized string resource
 * with app, backend, OS, device and settings details. When asked, it also zips all logs into a
 * shareable file before calling sendEmail on the main dispatcher. The three handlers are resolved
 * when the class is constructed, so that fails if no scope provides one.
 */
package de.elnovel.mobitick.usecase

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickAuthorityHandler
import de.elnovel.mobitick.api.MobitickEmailHandler
import de.elnovel.mobitick.api.MobitickInfoHandler
import de.elnovel.mobitick.common.LogService
import de.elnovel.mobitick.common.Zipper
import de.elnovel.mobitick.common.format
import de.elnovel.mobitick.common.formatLogFile
import de.elnovel.mobitick.common.isFlavorI
import de.elnovel.mobitick.common.isFlavorK
import de.elnovel.mobitick.http.InfoDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Date

/**
 * Each handler default is evaluated only when no argument is passed, so passing an instance
 * explicitly skips the scope lookup entirely.
 */
class EmailUseCase(
    private val mobitickInfoHandler: MobitickInfoHandler = ValviNor.services.let { services ->
        // the integrator is looked up in the app scope first, then in the activity scope
        if (services.integratorAppScope is MobitickInfoHandler) {
            services.integratorAppScope as MobitickInfoHandler
        } else {
            // check throws IllegalStateException with this message when neither scope implements
            // the interface, aborting construction.
            check(services.integratorActivityScope is MobitickInfoHandler) {
                "integrator not found for ${MobitickInfoHandler::class.java}"
            }
            services.integratorActivityScope as MobitickInfoHandler
        }
    },
    private val mobitickEmailHandler: MobitickEmailHandler = ValviNor.services.let { services ->
        if (services.integratorAppScope is MobitickEmailHandler) {
            services.integratorAppScope as MobitickEmailHandler
        } else {
            check(services.integratorActivityScope is MobitickEmailHandler) {
                "integrator not found for ${MobitickEmailHandler::class.java}"
            }
            services.integratorActivityScope as MobitickEmailHandler
        }
    },
    private val mobitickAuthorityHandler: MobitickAuthorityHandler = ValviNor.services.let { services ->
        if (services.integratorAppScope is MobitickAuthorityHandler) {
            services.integratorAppScope as MobitickAuthorityHandler
        } else {
            check(services.integratorActivityScope is MobitickAuthorityHandler) {
                "integrator not found for ${MobitickAuthorityHandler::class.java}"
            }
            services.integratorActivityScope as MobitickAuthorityHandler
        }
    },
    private val loadBackendInfoUseCase: LoadBackendInfoUseCase = LoadBackendInfoUseCase(),
    private val aboUseCase: LoadUserAboUseCase = LoadUserAboUseCase(),
    private val sessionUseCase: SessionUseCase = SessionUseCase(),
    private val nowUseCase: NowUseCase = NowUseCase(),
    private val logService: LogService = ValviNor.log
) {

    // Only MOBIABO changes the email content; every other reason goes through the default builder.
    enum class ContactReason {
        MVG_TICKETS_6091,

        MVG_HOST_APP,

        MVG_HANDYTICKET,

        MOBIABO,

        OTHER;

        /**
         * MVG_TICKETS_6091 and MVG_HOST_APP share the same id "hostapp", so they cannot be told
         * apart by it.
         */
        fun trackingId(): String = when (this) {
            MVG_TICKETS_6091,
            MVG_HOST_APP -> "hostapp"

            MVG_HANDYTICKET -> "handytickets"
            MOBIABO -> "mobiabo"
            OTHER -> "other"
        }
    }

    // Backend info is loaded before the switch to the IO dispatcher, on the caller's context.
    suspend fun contact(context: Context, feedbackTopic: ContactReason, withLog: Boolean) =
        contactEmail(context, loadBackendInfoUseCase.execute(), feedbackTopic, withLog)

    suspend fun feedback(context: Context, feedBackMarker: FeedBackMarker) =
        feedbackEmail(context, loadBackendInfoUseCase.execute(), feedBackMarker)

    private suspend fun contactEmail(
        context: Context,
        infoDto: InfoDto,
        feedbackTopic: ContactReason,
        withLog: Boolean
    ) = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO, so the blocking abo lookup and the log zipping in the builders
        // stay off the caller's thread.
        when (feedbackTopic) {
            ContactReason.MOBIABO -> contactEmailMobiAbo(context, infoDto, withLog)
            else -> contactEmailDefault(context, infoDto, withLog)
        }
    }

    /**
     * builds and sends the support email, optionally with the zipped logs attached
     */
    internal suspend fun contactEmailDefault(
        context: Context,
        infoDto: InfoDto,
        withLog: Boolean
    ): Boolean {
        val appInfo = mobitickInfoHandler.appInfos
        val sparte = mobitickInfoHandler.appInfos.appFlavor

        val receiver = when {
            sparte.isFlavorI() -> context.getString(R.string.mt_contact_email_address_i)
            sparte.isFlavorK() -> context.getString(R.string.mt_contact_email_address_k)
            else -> context.getString(R.string.mt_contact_email_address_p)
        }

        // A null attachment is passed through to the handler when logs are not requested.
        val logs = if (withLog) createLogAttachment(context) else null

        val subject = context.getString(R.string.mt_contact_email_subject, appInfo.appName)

        // Argument order must match the placeholders of the resource: name, version, backend text,
        // OS, device, settings.
        val body = context.getString(
            R.string.mt_contact_email_body,
            appInfo.appName,
            appInfo.appVersion,
            infoDto.toText(),
            osInfos(),
            deviceInfos(),
            settingsDescription()
        )

        return sendEmail(receiver, subject, body, logs)
    }

    /**
     * builds and sends the mobiabo support email; the subscription id is included
     * when the user has an active abo and has logged in once
     */
    internal suspend fun contactEmailMobiAbo(
        context: Context,
        infoDto: InfoDto,
        withLog: Boolean
    ): Boolean {
        val appInfo = mobitickInfoHandler.appInfos
        // When reached through contact, this blocking call runs on Dispatchers.IO.
        val userAbo = aboUseCase.getAboBlocking()
        val isLoggedIn = sessionUseCase.isLoggedInOnce()

        // All three conditions must hold for the detailed body: a subscription id, a past login
        // and an active abo reported by the backend. For example, a logged-in user with an id but
        // hasActiveAbo false gets the generic body.
        val text = if (userAbo?.pt120SubscriptionId != null && isLoggedIn && infoDto.hasActiveAbo) {
            context.getString(
                R.string.mt_contact_email_body_mobiabo_active,
                userAbo.pt120SubscriptionId!!,
                appInfo.appName,
                appInfo.appVersion,
                infoDto.toText(),
                osInfos(),
                deviceInfos(),
                settingsDescription()
            )
        } else {
            context.getString(
                R.string.mt_contact_email_body_mobiabo,
                appInfo.appName,
                appInfo.appVersion,
                infoDto.toText(),
                osInfos(),
                deviceInfos(),
                settingsDescription()
            )
        }

        val sparte = mobitickInfoHandler.appInfos.appFlavor

        // Same flavor precedence as the default email, but with the mobiabo-specific addresses.
        val receiver = when {
            sparte.isFlavorI() -> context.getString(R.string.mt_contact_email_address_mobiabo_i)
            sparte.isFlavorK() -> context.getString(R.string.mt_contact_email_address_mobiabo_k)
            else -> context.getString(R.string.mt_contact_email_address_mobiabo_p)
        }

        val logs = if (withLog) createLogAttachment(context) else null

        // Unlike the default subject, this one takes no app name argument.
        val subject = context.getString(R.string.mt_contact_email_subject_mobiabo)

        return sendEmail(receiver, subject, text, logs)
    }

    /**
     * Creates a zipped log file as email attachment
     *
     * @return the URI of the log file for the given app context
     */
    private fun createLogAttachment(context: Context): Uri {
        val allLogs = logService.getAllLogs()
        // The name is the formatted time from nowUseCase plus "-MT-Logs". The zip and its single
        // text entry share this base name.
        val fileName = Date(nowUseCase.now()).formatLogFile() + "-" + "MT-Logs"
        // This app-specific external directory needs no storage permission to write.
        val internalAppFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        val zipped = File(internalAppFilesDir, "$fileName.zip")
        Zipper.zip(zipped, "$fileName.txt", allLogs)
        // The content URI lets the mail app read the zip. The authority must match a FileProvider
        // declared for the app, otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(
            context,
            mobitickAuthorityHandler.getFileProviderAuthority(),
            zipped
        )
    }

    // Manufacturer plus the device code name, separated by a space.
    private fun deviceInfos(): String {
        return "${Build.MANUFACTURER} ${Build.DEVICE}"
    }


    /**
     * builds and sends the feedback email; the subject contains the app name and a timestamp
     */
    private suspend fun feedbackEmail(
        context: Context,
        infoDto: InfoDto,
        feedBackMarker: FeedBackMarker
    ): Boolean {
        val appInfo = mobitickInfoHandler.appInfos
        val sparte = appInfo.appFlavor

        val receiver = when {
            sparte.isFlavorI() -> context.getString(R.string.mt_feedback_email_address_i)
            sparte.isFlavorK() -> context.getString(R.string.mt_feedback_email_address_k)
            else -> context.getString(R.string.mt_feedback_email_address_p)
        }

        // The timestamp comes from Date() directly, not from nowUseCase. It has twelve digits,
        // from year down to minute.
        val subject = context.getString(
            R.string.mt_feedback_email_subject,
            appInfo.appName,
            Date().format("yyyyMMddHHmm")
        )

        // The app name fills two separate placeholders, hence it is passed twice.
        val body = context.getString(
            R.string.mt_feedback_email_body,
            appInfo.appName,
            appInfo.appName,
            appInfo.appVersion,
            feedBackMarker.marker,
            infoDto.toText(),
            deviceInfos()
        )

        // Feedback emails never carry a log attachment.
        return sendEmail(receiver, subject, body)
    }

    // Four backend fields joined by single spaces, in this fixed order.
    private fun InfoDto.toText(): String =
        "${environment} ${gitBranch} ${gitCommit} ${buildtime}"

    // Uses the user-visible release string of the Android version.
    private fun osInfos() = "Android ${Build.VERSION.RELEASE}"

    // Returns true whenever the handler call completes; an exception from the handler propagates
    // to the caller instead.
    private suspend fun sendEmail(email: String, subject: String, body: String, logs: Uri? = null): Boolean {
        // the email handler is called on the main dispatcher
        withContext(Dispatchers.Main) {
            mobitickEmailHandler.sendEmail(subject, body, email, logs)
        }
        return true
    }

    // Each settings pair becomes a "key: value" line, and lines are joined with newlines. An empty
    // list yields an empty string.
    private fun settingsDescription() = mobitickInfoHandler.getSettingsDescription()
        .joinToString("\n") { "${it.first}: ${it.second}" }
}

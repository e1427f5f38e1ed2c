package app.helpers

import android.app.Application
import android.content.Context
import android.os.Build
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BuildInfo

/**
 * What the app reports about itself in feedback mails and in the ticketing settings: its version
 * tag (version, environment, build date), the Android version and the device.
 */
class DiagnosticsInfo(private val application: Application) {

    override fun toString(): String =
        buildDeveloperOptions(application).joinToString("\n") { "${it.first}: ${it.second}" }

    companion object {
        fun buildVersionTag(context: Context): String = BuildInfo.asReadableString(context)

        fun buildDeveloperOptions(context: Context): List<Pair<String, String>> = listOf(
            "Version" to buildVersionTag(context),
            "Android" to "${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
            "Gerät" to "${Build.MANUFACTURER} ${Build.MODEL}",
        )
    }
}

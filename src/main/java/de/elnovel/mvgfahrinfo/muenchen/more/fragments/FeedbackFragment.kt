/*
 * Builds a feedback email from the app's diagnostics text and a summary of the user's routing and
 * accessibility settings, and opens an email app with it when the feedback button is tapped.
 * onCreate assembles the body once and stores it in a field. The click listener set up in
 * onCreateView reads that field, so the email shows the settings as they were when the fragment
 * was created.
 */
package de.elnovel.mvgfahrinfo.muenchen.more.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import navigation.Screen

import timber.log.Timber

class FeedbackFragment : BaseFragment() {
    private var deviceDescriptionWithPreface = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reset before the try so that, if building the text throws, the email body is sent empty.
        deviceDescriptionWithPreface = ""
        try {
            // The string resource takes two format arguments, the diagnostics text and the options
            // summary; every !! here throws inside the try when the activity or diagnostics are
            // missing.
            deviceDescriptionWithPreface = activity!!.getString(R.string.feedback_email_device_notification,
                (activity!!.application as App).diagnosticsInfo!!.toString(),
                describeOptions()
            )
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to retrieve device description with preface")
        }
    }

    /**
     * Returns six "label: value" lines joined by newlines. The first lists enabled transport
     * types, comma-separated and empty after the colon if none; the rest are localized yes/no
     * answers.
     */
    fun describeOptions(): String {

        val descriptions = ArrayList<Pair<String, String>>()

        val routingOptions = PreferencesRepository.getRoutingOptions(activity!!)
        val accessibilityOptions = PreferencesRepository.getAccessibilityOptions(activity!!)

        val preferredVehiclesStr = listOf(*TransportType.values())
            .filter { routingOptions.getOptionValue(it) }.joinToString(",") { it.name }

        descriptions.add(Pair("Aktive Verkehrsmittel", preferredVehiclesStr))
        // The stored flags say what to avoid, so they are negated to answer whether stairs,
        // escalators or elevators may be used.
        descriptions.add(Pair("Verwendung von Treppen", (!accessibilityOptions.isNoSolidStairs).yesNo()))
        descriptions.add(Pair("Verwendung von Rolltreppen", (!accessibilityOptions.isNoEscalators).yesNo()))
        descriptions.add(Pair("Verwendung von Aufzügen", (!accessibilityOptions.isNoElevators).yesNo()))
        descriptions.add(Pair("Niederflurfahrzeuge erforderlich", accessibilityOptions.isLowfloorVehicles.yesNo()))
        descriptions.add(Pair("Niveaugleicher Einstieg erforderlich", accessibilityOptions.isWheelchair.yesNo()))

        return descriptions.map { "${it.first}: ${it.second}" }.joinToString("\n")
    }

    /**
     * Uses the fragment's getString, so it works only while the fragment is attached.
     */
    fun Boolean.yesNo(): String = when(this) {
        true -> getString(R.string.yes)
        false -> getString(R.string.no)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.more_feedback_fragment, container, false)

        val emailRecipient = activity!!.resources.getString(R.string.feedback_email_recipient)
        val emailSubject = activity!!.resources.getString(R.string.fragment_more__feedback_email_subject)

        view.findViewById<View>(R.id.more_feedback_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // ACTION_SENDTO with a mailto: data URI targets email apps; the subject and the
                // prepared body travel as extras.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject)
                intent.putExtra(Intent.EXTRA_TEXT, deviceDescriptionWithPreface)
                intent.data = Uri.parse("mailto:$emailRecipient")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        })

        return view
    }

    override fun getScreen(): Screen {
        return Screen.MOBILITY_TICKETING_FEEDBACK
    }

    companion object {

        private val TAG = FeedbackFragment::class.java.getName()
    }
}

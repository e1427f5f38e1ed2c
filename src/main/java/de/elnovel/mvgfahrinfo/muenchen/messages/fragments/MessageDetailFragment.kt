/*
 * Shows the messages for one transit line passed in through the fragment arguments, with a line
 * badge, a favourite toggle and a message list. onCreate reads the line and prepares the adapter
 * and favourites, which onCreateView then binds to views. A broadcast receiver keeps the line, the
 * favourites and the list current. Its nullable field doubles as the registered flag, so onPause
 * unregisters the receiver and onResume registers it again.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.fragments

import analytics.Analytics
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.history.ServiceLocator2
import app.lines.adapter.MessageListAdapter
import app.prefs.AppPreferences
import app.resourceids.ResourceIdsSetA
import app.resourceids.ResourceIdsSetB
import app.resourceids.ResourceIdsSetC
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LineFavorites
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.trip.views.TransportationView
import feature.wiesn.WiesnFeatureManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import messages.MessageHelper
import navigation.Screen
import navigation.ScreenNavigator
import push.settings.PushSettingsApplier

class MessageDetailFragment : BaseFragment() {

    /**
     * Set only from the arguments in onCreate. If the arguments carry no line under the line key,
     * the first read in onCreate throws because the property was never initialised.
     */
    private lateinit var line: Line
    private lateinit var titles: List<String>
    private lateinit var adapter: MessageListAdapter
    private lateinit var favorites: LineFavorites
    private var updateReceiver: BroadcastReceiver? = null
    override fun getScreen(): Screen = Screen.MESSAGES

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        if (args != null && !args.isEmpty) {
            val extras = ScreenNavigator.GeneralExtras.LineExtras
            if (args.get(extras.lineKey) != null) {
                line = args.getSerializable(extras.lineKey) as Line
                MessageHelper.broadcastMessagesUpdate(line, requireContext())
            }
        }

        titles = listOf(*requireContext().resources.getStringArray(ResourceIdsSetB.messageTitles))
        // The adapter is built from the line's messages as an array; later updates reach it
        // through setMessages.
        adapter = MessageListAdapter(line.messages.toTypedArray(), requireActivity(), getApp()!!)
        favorites = AppPreferences.getLineFavorites(requireContext())

        // Registered here, so the first onResume finds the field already set and does not register
        // a second receiver.
        registerUpdateReceiver()

        Analytics.trackScreen("message_details")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The layout is chosen as the Wiesn variant or the normal one, depending on whether the
        // Wiesn feature is active when the view is created.
        val view = inflater.inflate (if (WiesnFeatureManager.wiesnFeatureIsActive()) ResourceIdsSetC.layoutMessageDetailWiesn else ResourceIdsSetC.layoutMessageDetail , null)

        val transportationView = view.findViewById<TransportationView>(ResourceIdsSetA.transportationView)
        val lineNotation = line.lineNotation
        val transportType = line.transportType
        transportationView.enableAutoWidth()
        transportationView.setServingLine(lineNotation, false)
        transportationView.setTransportType(transportType)

        val messageList = view.findViewById<ListView>(ResourceIdsSetA.messageList)
        messageList.adapter = adapter

        // favourite icon
        val favouriteButton = view.findViewById<View>(ResourceIdsSetA.favouriteButton)
        favouriteButton.setOnClickListener { switchFavourite(favouriteButton, it) }
        // The button is hidden for a line with an empty notation and for the labeling S999.
        // Otherwise the icon shows the stored favourite state for that labeling.
        if (line.lineNotation.isEmpty()) {
            favouriteButton.visibility = View.GONE
        } else if (line.labeling != "S999") {
            val favorite = favorites.isFavorite(line.labeling)
            MessageHelper.setFavoriteIcon(favouriteButton, favorite)
        } else {
            favouriteButton.visibility = View.GONE
        }

        // For an event reference, the event type icon replaces the line badge; the non-empty check
        // guards the firstMessage!! access.
        if (line.isEventReference && line.messages.isNotEmpty()) {
            val eventIcon = view.findViewById<ImageView>(ResourceIdsSetA.messageIcon)
            eventIcon.visibility = View.VISIBLE
            eventIcon.setImageResource(line.firstMessage!!.eventType.resourceId)
            transportationView.visibility = View.GONE
        }

        if (line.messages.isEmpty()) {
            val textView = view.findViewById<TextView>(ResourceIdsSetA.emptyText)
            textView.visibility = View.VISIBLE
        }

        return view
    }

    /**
     * Toggles the favourite for the line's labeling, saves the whole favourites object and updates
     * the icon. It then applies push settings on a background coroutine, using the application
     * context rather than the fragment.
     */
    private fun switchFavourite(favouriteButton: View, source: View) {
        val favorite = !favorites.isFavorite(line.labeling)
        favorites.setFavorite(line.labeling, favorite)
        Analytics.trackEvent("messages_favourite_creation", "name", line.labeling)
        AppPreferences.setLineFavorites(requireContext(), favorites)
        MessageHelper.setFavoriteIcon(favouriteButton, favorite)
        val appContext = requireContext().applicationContext
        val notificationPermissionValidationAsync = CoroutineScope(Dispatchers.Default + SupervisorJob())
        notificationPermissionValidationAsync.launch {
            PushSettingsApplier.applyPushSettings(appContext)
        }
    }

    /**
     * On each broadcast the receiver reloads the favourites and swaps in the alert line when one
     * matches the labeling. It then hands the adapter the messages found for that labeling.
     */
    private fun registerUpdateReceiver() {
        updateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                favorites = AppPreferences.getLineFavorites(context)
                ServiceLocator2.getAlerts().findByLabeling(line.labeling)?.let { line = it }
                val lines = ServiceLocator2.getMessages().findByLineLabeling(line.labeling)
                adapter.setMessages(lines)
            }
        }
        requireActivity().registerReceiver(updateReceiver, IntentFilter("de.elnovel.mvgfahrinfo.muenchen.messages.MessagesUpdated"))
    }

    override fun onPause() {
        super.onPause()
        // Nulling the field marks the receiver as unregistered, so onResume registers a new one
        // and a second pause does not unregister it twice.
        if (updateReceiver != null) {
            requireActivity().unregisterReceiver(updateReceiver)
            updateReceiver = null
        }
    }

    override fun onResume() {
        if (updateReceiver == null) {
            registerUpdateReceiver()
        }
        super.onResume()
    }
}

package de.elnovel.mvgfahrinfo.muenchen.messages.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import app.lines.adapter.LineListAdapter
import analytics.Analytics
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LineFavorites
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrinfo.muenchen.messages.push.PushSettingsActivity
import dialogs.AlertBuilder
import dialogs.DialogButton
import helpers.TourGuideHandler
import app.helpers.TypefaceProvider
import app.history.ItemStatusStore
import app.history.ServiceLocator2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.listeners.OnBackPressedListener
import navigation.Screen
import navigation.ScreenNavigator
import app.prefs.AppPreferences
import tourguide.tourguide.Overlay
import de.elnovel.mvgfahrinfo.muenchen.R
import kotlinx.coroutines.SupervisorJob

import java.util.HashSet
import java.util.LinkedList
import java.util.Locale

class MessageListFragment : BaseFragment(), OnBackPressedListener {
    private var listView: ListView? = null
    private var searchField: EditText? = null
    private var dateView: TextView? = null
    private var adapter: LineListAdapter? = null
    private var favorites: LineFavorites? = null
    private var filter: String? = null
    private lateinit var tourGuideSequenceHandler: TourGuideHandler
    private var updateReceiver: BroadcastReceiver? = null
    private var loadFavoritesJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // set fragment properties
        setHasOptionsMenu(true)
        val context = requireActivity()
        tourGuideSequenceHandler = TourGuideHandler(context)

        // inform activity about the tourguide
        val activity = activity
        if (activity is BaseFragmentActivity) {
            activity.setTourGuideHandler(tourGuideSequenceHandler)
        }

        // initialize the adapter
        this.adapter = LineListAdapter(context, getApp()!!, tourGuideSequenceHandler)
        // Registered in onCreate so updates that arrive before the first onResume are not missed;
        // onResume skips registration while this receiver is still set.
        this.registerUpdateReceiver()

        super.onCreate(savedInstanceState)

        this.loadMessages()

        Analytics.trackScreen("messages")
    }

    override fun getScreen(): Screen {
        return Screen.MESSAGES
    }

    override fun onBackPressed(): Boolean {
        // Back is consumed only to clear a focused, non-empty search; in every other case false
        // lets the default back handling run.
        if (searchField!!.hasFocus()) {
            if (searchField!!.text.length > 0) {
                searchField!!.setText("")
                val imm = requireContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(searchField!!.windowToken, 0)
                listView!!.invalidate()
                return true
            }
        }
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // inflate the layout
        val view = inflater.inflate(R.layout.fragmentMessageList, container, false)

        // set the adapter and save the view reference for future usage
        listView = view.findViewById<View>(R.id.lineList) as ListView
        listView!!.setAdapter(this.adapter)

        // locate the search field, save the reference for future usage and let it change the text live
        // style the edit text
        searchField = view.findViewById<View>(R.id.searchField) as EditText
        searchField!!.typeface = TypefaceProvider.getRegularTypeface(requireContext())

        // build tour guide step for this field
        tourGuideSequenceHandler.addStep(searchField!!, requireActivity().getString(R.string.tourGuideSearchField), Overlay.Style.ROUNDED_RECTANGLE)

        // clear button
        val clearButton = view.findViewById<View>(R.id.clearButton) as ImageButton
        // Picking a favorite resets the search and hides the keyboard, so the list returns to its
        // unfiltered state.
        this.adapter!!.setFavoriteListener(View.OnClickListener {
            searchField!!.setText("")
            // hide the keyboard, clear the searchfield
            val imm = this@MessageListFragment.requireContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(searchField!!.windowToken, 0)
        })

        // build the datelabel used to show when the last update was performed
        dateView = view.findViewById<View>(R.id.lastUpdateLabel) as TextView
        updateDateLabel(activity)

        // build tour guide step for this text
        tourGuideSequenceHandler.addStep(dateView!!, requireActivity().getString(R.string.tourGuideLastUpdate), Overlay.Style.ROUNDED_RECTANGLE)

        // implement the header
        listView!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Switch the soft keyboard visibility when the list is scrolled
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // hide keyboard
                    val imm = requireActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(searchField!!.windowToken, 0)
                }
            }

            override fun onScroll(view: AbsListView, firstVisibleItem: Int,
                                  visibleItemCount: Int, totalItemCount: Int) {
            }
        })

        // implement the text changed listener on the search field
        searchField!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // update the filter used by our adapter
                filter = s.toString()

                // show/hide x
                if (filter!!.length > 0) {
                    // The clear button is visible only while there is search text.
                    clearButton.visibility = View.VISIBLE
                } else {

                    clearButton.visibility = View.GONE
                }

                // update the currently shown entries
                loadFavorites(activity)

                // re-invalidate the listView
                listView!!.invalidate()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // on click, clear the search text
        clearButton.setOnClickListener { v -> clearSearch(v) }

        // setup header
        setupHeader(view)

        return view
    }

    private fun setupHeader(rootView: View?) {
        // Without an attached activity the preference cannot be read, so the header stays hidden.
        val showEolMessage = activity?.let { AppPreferences.isEolAnnouncement(it) } ?: false
        val visibility = if (showEolMessage) View.VISIBLE else View.GONE

        rootView?.let {
            (it.findViewById<View>(R.id.headerLayout) as LinearLayout).apply {
                setOnClickListener { v -> onHeaderClicked(v) }
                this.visibility = visibility
            }
        }
    }

    private fun onHeaderClicked(view: View) {
        val context = requireContext()
        ScreenNavigator.openCompanionAppInfo(context.packageManager, context)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.notificationsItem) {
            val activity = requireActivity()
            val dialog = AlertBuilder(activity, true)
            val message = resources.getString(R.string.notificationsDialogTitle)
            val info = resources.getString(R.string.notificationsDialogMessage)
            dialog.showDialog(message, info, DialogButton.neutral(getString(R.string.notificationsDialogButton)) { _, _ ->
                startActivity(Intent(activity, PushSettingsActivity::class.java))
            })
        } else if (id == R.id.tourGuideItem) {
            this.tourGuideSequenceHandler.nextOrStart()
        } else {
            return super.onOptionsItemSelected(item)
        }

        // Returning true marks the two handled items as consumed; all others go to the superclass.
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.messageList, menu)
        // The push icon is set after the menu is inflated, so it briefly shows the icon from the
        // menu resource; updatePushIcon switches to the main thread before touching the item.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            val pushIcon = menu.findItem(R.id.notificationsItem)!!
            updatePushIcon(pushIcon)
        }
    }

    override fun onPause() {
        super.onPause()

        // Unregistering and nulling the receiver pairs with the null check in onResume, so it is
        // registered at most once while resumed and never left registered after pause.
        if (updateReceiver != null) {
            requireActivity().unregisterReceiver(updateReceiver)
            updateReceiver = null
        }
    }

    override fun onResume() {
        // trigger loading of the favorites
        this.favorites = AppPreferences.getLineFavorites(requireActivity())
        this.loadFavorites(activity)

        updateDateLabel(activity)

        if (updateReceiver == null) {
            registerUpdateReceiver()
        }

        super.onResume()
    }

    /**
     * Resets the searchField (clear icon)
     */
    private fun clearSearch(view: View) {
        searchField!!.setText("")
    }

    private fun registerUpdateReceiver() {
        this.updateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // update favorites
                this@MessageListFragment.favorites = AppPreferences.getLineFavorites(context)

                // reload the shown lines
                this@MessageListFragment.loadFavorites(context)

                // update the last updated date
                updateDateLabel(context)
            }
        }
        // The action string must match the one sent when messages are updated; on receipt,
        // favorites, the list and the date label are refreshed.
        requireActivity().registerReceiver(this.updateReceiver, IntentFilter("de.elnovel.mvgfahrinfo.muenchen.messages.MessagesUpdated"))
    }

    private fun updateDateLabel(context: Context?) {
        // The receiver and onResume can call this before the view exists; without the label there
        // is nothing to update.
        if (dateView == null) {
            return
        }

        // format and show the date
        val formatter = getApp()!!.formatters.dateFormat
        val lastUpdated = AppPreferences.getMessagesLastUpdated(requireContext())
        // With no stored update time, the label keeps its previous text.
        if (lastUpdated != null) {
            dateView!!.setText(getString(R.string.lastUpdate) + ": " + formatter.format(lastUpdated))
        }
    }

    /**
     * Loads all messages and builds the list and favorites
     */
    private fun loadMessages() {
        // Incidents are marked as seen only after the lines were handed to the adapter, and the
        // follow-up broadcast is sent only while the fragment is attached, because
        // requireActivity() throws otherwise.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch(Dispatchers.IO) {
            favorites = AppPreferences.getLineFavorites(requireActivity())

            // build lines from the current messages without a filter
            val lines = buildLines(null)

            withContext(Dispatchers.Main) {
                adapter?.setLines(lines)
            }

            // mark the current incidents as seen
            for (message in ServiceLocator2.getMessages().findByType(Message.MessageType.INCIDENT)) {
                ServiceLocator2.getItemStatus().markItem(message.uniqueIdWithLine, ItemStatusStore.FavoriteKind.MESSAGE)
            }

            if (isAdded) {
                requireActivity().sendBroadcast(Intent("de.elnovel.mvgfahrinfo.muenchen.CurrentMessagesUpdate"))
            }
        }
    }

    /**
     * Update the items to show
     */
    private fun loadFavorites(context: Context?) {
        // load fresh favorites
        if (context != null) {
            this.favorites = AppPreferences.getLineFavorites(context)
        }

        // filter is read when the coroutine runs, so each keystroke builds its lines from the text
        // current at that moment; the adapter is only touched on the main thread.
        loadFavoritesJob?.cancel()
        loadFavoritesJob = CoroutineScope(SupervisorJob() + Dispatchers.IO).launch(Dispatchers.IO) {
            // build lines from the current messages
            val lines = buildLines(filter)

            withContext(Dispatchers.Main) {
                // trigger update of the adapter
                adapter!!.setLines(lines)
            }
        }
    }

    suspend fun updatePushIcon(menuItem: MenuItem) {
        val settings = ServiceLocator2.getPushMessages().get()
        withContext(Dispatchers.Main) {
            menuItem.setIcon(if (settings.pushActive) R.drawable.notificationsActive else R.drawable.notificationsInactive)
        }
    }

    /**
     * Builds the lines based on the given messages and favorites
     * @param filter Filter based on which lines are matched
     */
    private fun buildLines(filter: String?): List<Line> {
        // fetch all messages
        val messages = this.fetchMessages()

        // create the list of lines
        val lines = LinkedList<Line>()

        // this list will hold all messages attached to the currently created line
        var lineMessages: LinkedList<Message> = LinkedList<Message>()
        // we have to keep track of the line of the last message in order to create a new line object
        var lastLineLabeling: String? = null
        var line: Line? = null

        // keep track of processed lines
        val processedLines = HashSet<String>()

        // create our message structure
        for (message in messages) {
            // Expired messages are skipped before the labeling check, so they neither start a new
            // Line nor end the current one.
            if (!message.isStillValid) {
                continue
            }

            // Grouping relies on the messages of one line following each other: a new Line starts
            // whenever the labeling differs from the previous valid message, so a labeling that
            // reappears later produces a second Line entry.
            if (message.lineLabeling != lastLineLabeling) {
                // if we currently have a line (not null) combine the current line and the corresponding messages
                if (line != null && lineMessages.size > 0) {
                    line.messages = lineMessages

                    // only add line if it matches the given filter
                    if (this.matchesFilter(line, filter)) {
                        lines.add(line)

                        // also mark this item as processed
                        processedLines.add(line.labeling.uppercase(Locale.getDefault()))
                    }
                }

                // create a new holder
                line = Line(message.lineProduct, message.lineNotation, message.lineLabeling, message.line.network)
                lineMessages = LinkedList<Message>()

                // and store the current line labeling
                lastLineLabeling = message.lineLabeling
            }

            // add the current message to the corresponding line
            lineMessages.add(message)
        }

        // take the last line object in here and assign the related messages
        if (line != null) {
            line.messages = lineMessages

            // only add line if it matches the given filter
            if (this.matchesFilter(line, filter)) {
                lines.add(line)

                // also mark this item as processed
                processedLines.add(line.labeling.uppercase(Locale.getDefault()))
            }
        }

        // with a filter, also add the matching alerts
        if (filter != null && filter.length != 0) {
            for (l in ServiceLocator2.getAlerts().getAll()) {
                if (!processedLines.contains(l.labeling.uppercase(Locale.getDefault())) && this.matchesFilter(l, filter)) {
                    lines.add(l)

                    processedLines.add(l.labeling.uppercase(Locale.getDefault()))
                }
            }
        } else {
            // without a filter, add the alerts of favorite lines
            for (l in ServiceLocator2.getAlerts().getAll()) {
                if (
                        !processedLines.contains(l.labeling.uppercase(Locale.getDefault()))
                        && favorites!!.isFavorite(l.labeling)) {
                    lines.add(l)

                    processedLines.add(l.labeling.uppercase(Locale.getDefault()))
                }
            }
        }

        return lines
    }

    /**
     * determines if a line matches the filter or not
     * @param line
     * @param filter
     * @return
     */
    private fun matchesFilter(line: Line, filter: String?): Boolean {
        // A null or empty term matches every line.
        if (filter == null || filter.length == 0) {
            return true
        }

        // if the filter starts with a letter then we should use the labeling of the line (S, U) otherwise we'll have to use
        // the line notation
        return if (filter.get(0).isLetter()) line.labeling.contains(filter.uppercase(Locale.getDefault())) else line.lineNotation == filter.uppercase(Locale.getDefault())
    }

    /**
     * Fetches all messages
     */
    private fun fetchMessages(): Array<Message> {
        return ServiceLocator2.getMessages().findAll()
    }
}

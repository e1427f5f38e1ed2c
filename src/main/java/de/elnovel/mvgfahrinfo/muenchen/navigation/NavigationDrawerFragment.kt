/*
 * Runs the app's side navigation drawer: it builds the menu list, links the toolbar toggle and
 * header to a DrawerLayout handed in by the host activity, and slides the menu icon as the drawer
 * moves. Hosts must call setUpDrawer first, because until then both drawer references stay null
 * and opening or closing does nothing. A broadcast receiver, registered in onCreate and again on a
 * resume that follows onPause, triggers loadCurrentMessages, which reads counts off the main
 * thread and then refreshes the header badge and the menu. Session updates are collected from
 * onCreate until onDestroy and push the username into the adapter.
 */
package de.elnovel.mvgfahrinfo.muenchen.navigation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.getApp

import app.helpers.HeaderViewBuilder
import app.helpers.IntProvider
import app.resourceids.R
import navigation.MenuAdapter
import navigation.NavigationClickHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn

import timber.log.Timber

class NavigationDrawerFragment : Fragment() {

    /**
     * Null until setUpDrawer, so every drawer call quietly does nothing before then.
     */
    private var drawerLayout: DrawerLayout? = null

    var adapter: MenuAdapter? = null
        private set

    /**
     * The drawer child (id nav_menu in the activity) that the open, close and isDrawerOpen calls
     * act on.
     */
    private var drawerContent: View? = null

    /**
     * Non-null only while a receiver is registered; onPause clears it and onResume treats null as
     * the cue to register again.
     */
    private var messageReceiver: BroadcastReceiver? = null

    /**
     * Last title given to updateTitle, kept so a message refresh can redraw the header with the
     * same text and a new badge.
     */
    private var title: String = ""

    private var sessionJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called ahead of super.onCreate so it takes effect before the rest of creation runs.
        App.applyLanguage(requireContext())
        super.onCreate(savedInstanceState)
        registerMessageReceiver()
        observeSession()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.navigation_drawer, container, false)

        view.findViewById<TextView>(R.id.version_text).text =
            requireActivity().getApp().hostId

        val rv = view.findViewById<RecyclerView>(R.id.recyclerOptions)
        adapter = MenuAdapter(requireActivity(), NavigationClickHandler(requireActivity()))
        rv.adapter = adapter
        // Adds a simple divider very similar to the list view dividers.
        DividerItemDecoration(rv.context, DividerItemDecoration.VERTICAL).apply {
            // If the divider drawable can't be loaded, the decoration keeps its default drawable.
            ResourcesCompat.getDrawable(resources, R.drawable.divider, rv.context.theme)?.let {
                setDrawable(it)
            }
        }.let {
            rv.addItemDecoration(it)
        }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        sessionJob?.cancel()
        sessionJob = null
    }

    override fun onPause() {
        super.onPause()
        // The null check stops a second onPause from unregistering twice, which would throw
        // IllegalArgumentException.
        if (messageReceiver != null) {
            requireActivity().unregisterReceiver(messageReceiver)
            messageReceiver = null
        }
    }

    override fun onResume() {
        super.onResume()
        restoreDrawer()

        // Refreshes only when the receiver was removed by a pause, catching up on broadcasts
        // missed meanwhile; the first resume after onCreate skips this.
        if (messageReceiver == null) {
            registerMessageReceiver()
            onMessagesUpdated()
        }
    }

    fun isDrawerOpen(): Boolean {
        // Before setUpDrawer there is no drawer view, so the drawer counts as closed.
        val c = drawerContent ?: return false

        return drawerLayout?.isDrawerOpen(c) ?: false
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     * Binds interaction between the open/close icon on the toolbar and the drawer itself.
     *
     * @param drawerLayout The drawer layout used in the view
     */
    fun setUpDrawer(drawerLayout: DrawerLayout) {
        this.drawerContent = requireActivity().findViewById(R.id.nav_menu)
        this.drawerLayout = drawerLayout

        val toggle = object : ActionBarDrawerToggle(
            activity,
            this.drawerLayout,
            R.string.navDrawerOpenDescription,
            R.string.navDrawerCloseDescription,
        ) {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                requireActivity().sendBroadcast(Intent("de.elnovel.mvgfahrinfo.muenchen.DrawerOpened"))
            }

            override fun onDrawerClosed(drawerView: View) {
                // Clearing the animation drops the fillAfter offset and puts the icon back at its
                // laid-out position.
                clearMenuIcon()
                super.onDrawerClosed(drawerView)
            }

            override fun onDrawerStateChanged(newState: Int) {
                // Settling while isDrawerOpen is still true means the drawer is moving away from
                // fully open, so the icon starts its slide.
                if (newState == DrawerLayout.STATE_SETTLING) {
                    if (isDrawerOpen()) {
                        animateMenuIcon()
                    }
                }
                super.onDrawerStateChanged(newState)
            }
        }
        // Posted so syncState runs after the drawer has been laid out and its open state is known.
        drawerLayout.post { toggle.syncState() }

        drawerLayout.isFocusableInTouchMode = false
        drawerLayout.addDrawerListener(toggle)
    }

    /**
     * Does nothing while a tour guide runs. An open drawer gets closed, a closed one gets opened.
     */
    fun toggleDrawer() {
        val activity = activity as? BaseFragmentActivity
        // A host that isn't a BaseFragmentActivity gives null here, so toggling goes ahead.
        if (activity?.isTourGuideRunning == true) {
            return
        }
        if (isDrawerOpen()) {
            closeDrawer()
        } else {
            openDrawer()
        }
    }

    fun openDrawer() {
        // The icon is animated before the drawer moves, so isDrawerOpen is still false and the
        // icon slides from 0 to -40.
        animateMenuIcon()
        drawerContent?.run {
            this@NavigationDrawerFragment.drawerLayout?.openDrawer(this)
        }
    }

    fun closeDrawer() {
        // From an open drawer the icon slides -40 to 0; on an already closed drawer, as in
        // restoreDrawer, it slides 0 to -40 again.
        animateMenuIcon()
        drawerContent?.run {
            this@NavigationDrawerFragment.drawerLayout?.closeDrawer(this)
        }
    }

    /**
     * The drawer is shut on every resume.
     */
    private fun restoreDrawer() {
        closeDrawer()
    }

    fun onMessagesUpdated() {
        loadCurrentMessages()
    }

    fun updateTitle(title: String?, badgeCount: Int) {
        // Returns without storing the title when the host isn't an AppCompatActivity or has no
        // action bar.
        val act = (activity as? AppCompatActivity) ?: return
        act.supportActionBar ?: return
        this.title = title ?: ""

        HeaderViewBuilder.createHeaderView(
            act,
            this.title,
            badgeCount,
        )?.setOnClickListener {
            toggleDrawer()
        }
    }

    private fun loadCurrentMessages() {
        // Reading runs on Dispatchers.IO, then switches to Main because the header and the adapter
        // touch views.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            // The value returned here becomes the menu's incident count, while IntProvider.state,
            // read afterwards, becomes the header badge.
            val updatedCount = IntProvider.readState()
            val state = IntProvider.state
            withContext(Dispatchers.Main) {
                updateTitle(title, state)
                adapter?.setIncidentCount(updatedCount)
            }
        }
    }

    private fun animateMenuIcon() {
        val img = activity?.findViewById<ImageView>(R.id.icon_menue) ?: return

        val runningAnimation = img.animation

        // A new slide starts only when none is running, so calls during a 300 ms slide are
        // ignored.
        if (runningAnimation == null ||
            (runningAnimation.hasEnded() || !runningAnimation.hasStarted())
        ) {
            // Example: with the drawer open the icon moves from x -40 to 0, with it closed from 0
            // to -40, and fillAfter holds it at the end offset.
            val animation =
                if (isDrawerOpen()) {
                    TranslateAnimation(-40f, 0f, 0f, 0f)
                } else {
                    TranslateAnimation(0f, -40f, 0f, 0f)
                }

            animation.duration = 300
            animation.fillAfter = true
            animation.interpolator = LinearInterpolator()
            img.startAnimation(animation)
        }
    }

    private fun clearMenuIcon() {
        activity?.findViewById<ImageView>(R.id.icon_menue)?.clearAnimation()
    }

    private fun registerMessageReceiver() {
        messageReceiver = object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                onMessagesUpdated()
            }
        }

        val filter = IntentFilter("de.elnovel.mvgfahrinfo.muenchen.CurrentMessagesUpdate")
        // The registration belongs to the activity, so onPause has to undo it through
        // requireActivity.
        requireActivity().registerReceiver(messageReceiver, filter)
    }

    private fun observeSession() {
        sessionJob =
            lifecycleScope.launch {
                // Errors from the session flow are swallowed, which ends collection without a
                // crash.
                ValviNor.authService.sessionFlow.catch {
                }.flowOn(Dispatchers.Main)
                    .collectLatest {
                        Timber.d("new Username ${it.username}")
                        adapter?.setUsername(it.username)
                    }
            }
    }
}

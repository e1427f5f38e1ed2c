/*
 * Gives fragment screens two resume-time behaviours: it writes the screen's title into the hosting
 * activity's navigation drawer, and it listens for an alarm-changed broadcast to refresh the
 * options menu. The drawer is looked up from the parent fragment manager and cached once found.
 * The receiver is registered in onResume and unregistered in onPause, so it exists only while the
 * fragment is resumed.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.fragment.app.Fragment

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.getApp
import de.elnovel.mvgfahrinfo.muenchen.navigation.NavigationDrawerFragment

import app.helpers.IntProvider

import de.elnovel.mvgfahrinfo.muenchen.R

import navigation.Screen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class BaseFragment : Fragment() {

    private var receiver: BroadcastReceiver? = null
    private var drawer: NavigationDrawerFragment? = null

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    protected fun getApp(): App? {
        return if (activity == null) null else requireActivity().getApp()
    }

    /**
     * Indicates the screen that is currently shown.
     * In onResume() its title is passed to [updateTitle].
     */
    protected open fun getScreen(): Screen? = null

    /**
     * Should be called if @see [getScreen] would return a different value to
     * update the title for the current Screen.
     * @param drawerTitle The new drawer header title.
     */
    protected fun updateTitle(drawerTitle: String?) {
        // Does nothing until the drawer has been found and a title is given.
        if (drawer != null && drawerTitle != null) {
            // IntProvider.state is read on an IO coroutine, then the title is set on the UI
            // thread; if the activity is gone by then, nothing is updated.
            CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
                val a11yState = IntProvider.state
                activity?.runOnUiThread {
                    drawer!!.updateTitle(drawerTitle, a11yState)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        receiver?.let {
            requireActivity().unregisterReceiver(it)
            // Cleared so that a second onPause without a resume in between does not unregister
            // again.
            receiver = null
        }
    }

    override fun onResume() {
        super.onResume()

        if (drawer == null) {
            // Drawer fragment of the hosting activity
            drawer = parentFragmentManager.findFragmentById(R.id.fragment_drawer) as? NavigationDrawerFragment
        }

        if (drawer != null) {
            // An overridden getScreen takes precedence; otherwise the screen is matched by this
            // fragment's class. When neither yields a screen, no title is set.
            val screen = getScreen() ?: Screen.findByFragmentClass(javaClass)

            if (screen != null) {
                updateTitle(getString(screen.title))
            }
        }

        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                requireActivity().invalidateOptionsMenu()
            }
        }

        requireActivity().registerReceiver(receiver, ALARM_CHANGED_FILTER)
    }

    companion object {
        private val ALARM_CHANGED_FILTER = IntentFilter("de.elnovel.mvgfahrinfo.muenchen.AlarmChanged")
    }
}

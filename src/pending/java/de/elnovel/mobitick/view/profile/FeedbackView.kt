/*
 * Contract the feedback presenter drives: it shows menu rows, hides the keyboard and supplies a
 * coroutine scope for sending mail.
 */
package de.elnovel.mobitick.view.profile

import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.view.CoroutineViewScope

interface FeedbackView : CoroutineViewScope {
    fun showMenuItems(items: List<MenuItem>)
    fun hideKeyboard()
}

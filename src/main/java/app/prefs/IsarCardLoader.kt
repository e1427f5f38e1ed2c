package app.prefs

import android.content.Context
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.IsarCard

/**
 * Hands the stored IsarCard (null when none is stored) to the caller once it is read.
 */
class IsarCardLoader(private val context: Context) {

    fun load(onLoaded: (IsarCard?) -> Unit) {
        onLoaded(AppPreferences.getIsarCard(context))
    }
}

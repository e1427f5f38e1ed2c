/*
 * Builds the choices for a display-mode picker. returnDarkmodeList wraps each DisplayMode value in
 * declaration order. Each wrapper inflates a list row that shows its localized label from
 * getDarkmodeLabel. Each row gets a fixed pixel size converted from density-independent units.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.RelativeLayout
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.model.DisplayMode

class DarkmodeOptions {

    class DarkmodeOptionsWrapper(val darkmodeType: DisplayMode) {
        fun getDarkmodeView(inflater: LayoutInflater, context: Context): View {
            val layout =
                inflater.inflate(R.layout.view_dialog_list_item_darkmode, null)

            //set text label
            val headline = layout.findViewById<View>(R.id.view_list_item_darkmode_headline) as VialogTextView
            headline.text = getDarkmodeLabel(context, darkmodeType)
            // set view size
            val scale = context.resources.displayMetrics.density
            // Converts 175 by 50 dp to pixels, adding 0.5 before truncating so the result rounds;
            // at density 2.0 this gives 350 by 100 px.
            val widthPx = (175 * scale + 0.5f).toInt()
            val heightPx = (50 * scale + 0.5f).toInt()
            val elementLayout = RelativeLayout.LayoutParams(widthPx, heightPx)
            // The RelativeLayout params only carry the size; they are copied into
            // AbsListView.LayoutParams because the row is hosted by a list view, which expects
            // that params type for its children.
            val elementViewLayoutParams = AbsListView.LayoutParams(elementLayout)
            layout.layoutParams = elementViewLayoutParams

            return layout
        }

        fun getStringLabel(context: Context): String {
            return getDarkmodeLabel(context, darkmodeType)
        }

    }

    companion object {

        fun returnDarkmodeList(): Array<DarkmodeOptionsWrapper> {
            val modes = DisplayMode.values()

            val returnList = ArrayList<DarkmodeOptionsWrapper>()

            for (mode in modes) {
                returnList.add( DarkmodeOptionsWrapper(mode))
            }
            return returnList.toTypedArray()
        }

        fun getDarkmodeLabel(context: Context, darkmode: DisplayMode): String {
            // The when is exhaustive over DisplayMode, so adding an enum value fails to compile
            // until that value gets a label.
            return when (darkmode) {
                DisplayMode.DARK -> context.getString(R.string.settings_darkmode_dark)
                DisplayMode.SYSTEM -> context.getString(R.string.settings_darkmode_system)
                DisplayMode.LIGHT -> context.getString(R.string.settings_darkmode_light)
            }
        }

    }

}

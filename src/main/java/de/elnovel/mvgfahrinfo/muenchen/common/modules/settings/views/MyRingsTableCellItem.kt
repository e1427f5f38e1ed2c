/*
 * Builds one table cell that holds a single centred, bold text view, sized from a base column
 * width in pixels and a column span. The cell's width covers all spanned columns plus the gaps
 * between them. The text size and the vertical padding are fractions of the base width. Background
 * resources are passed to the inner text view, not to this layout.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.settings.views

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TableRow

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.DensityUtil
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Typefaces
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView

class MyRingsTableCellItem(context: Context, text: String, widthInPx: Int, span: Int): RelativeLayout(context) {
    private var textView: VialogTextView? = null
    /**
     * Five dp converted to pixels for the current screen density, used on all four sides of the
     * layout.
     */
    private val padding: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, this.resources.displayMetrics).toInt()
    init {
        initView(context, text, widthInPx, span)
    }

    private fun initView(context: Context, text: String?, widthInPx: Int, span: Int){
        setPadding(padding, padding, padding, padding)
        textView = VialogTextView(context)

        textView!!.typeface = Typefaces.getVialogLTBold(this.context)

        text?.let {
            textView!!.text = text
        }


        // Width is span columns plus a 10 dp gap for each extra column. For example, with
        // widthInPx 100, span 2 and 10 dp = 30 px, the width is 200 + 30 = 230 px.
        textView!!.layoutParams = ViewGroup.LayoutParams((widthInPx * span) + (span - 1) * DensityUtil.dpToPx(context, 10f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Text size in pixels is tied to the base column width, not the span. For example, a width
        // of 70 gives 20 px text.
        textView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthInPx / 3.5f)

        // Shadows the 5 dp field, so only the text view gets this width-based padding. For
        // example, a width of 90 gives 10 px above and below.
        val padding = widthInPx / 9
        textView!!.setPadding(0, padding, 0, padding)

        textView!!.setTextColor(resources.getColor(R.color.blue_button_background))

        textView!!.gravity = Gravity.CENTER

        addView(textView)

        // A span of 1 sets no layout params, so the parent's defaults apply. Other spans attach
        // TableRow params carrying the span.
        if (span != 1) {
            layoutParams = TableRow.LayoutParams()
            (layoutParams as TableRow.LayoutParams).span = span
        }
    }

    /**
     * The background fills only the text view, so the 5 dp padding of the layout stays uncovered.
     * Calling this before init has run would fail on the null view.
     */
    override fun setBackgroundResource(resid: Int) {
        textView!!.setBackgroundResource(resid)
    }

}

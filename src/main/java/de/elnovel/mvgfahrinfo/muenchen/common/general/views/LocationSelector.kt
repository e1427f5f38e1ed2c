/*
 * Provides a compound search field for picking a location. The constructor inflates a layout into
 * this RelativeLayout, looks up its labelled children and the search view's inner text field,
 * applies typefaces, and fixes the description label's width. Callers then drive the view through
 * setText, setExtraInfo and setSuggestionsCursor, or reach the exposed child views directly.
 * setText resizes the query field before setting the query, so the field is already sized when the
 * new text appears.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.views

import android.content.Context
import android.database.Cursor
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import app.helpers.TypefaceProvider
import de.elnovel.mvgfahrinfo.muenchen.R

class LocationSelector : RelativeLayout {
    /**
     * The layout is inflated with this view as the attached root, so the inflater returns this
     * view itself, and lookups through rootView search this view's own children.
     */
    private val rootView: View
    val searchView: SearchView
    val searchViewTextView: TextView
    val arrowView: View
    val loadingIndicatorView: ImageView
    val mapIconView: IconFontTextView
    val descriptionTextView: TextView
    var dropdownAnchor: View
    private val extraInfoView: TextView
    val autoCompleteTextView: View
    var textIsSelected = false

    /**
     * Walks the hierarchy depth first and returns only leaf views. A ViewGroup never appears in
     * the result, only its descendants, and a non-group argument yields a one-element list.
     */
    private fun colectChildViews(view: View): List<View> {
        val viewsToReturn = mutableListOf<View>()
        if (view is ViewGroup) {
            val viewGroup = view
            (0 until viewGroup.childCount).forEach { index ->
                val childView = viewGroup.getChildAt(index)
                viewsToReturn.addAll(colectChildViews(childView))
            }
        } else {
            viewsToReturn.add(view)
        }
        return viewsToReturn
    }

    private fun findAutoCompleteTextView(searchView: SearchView): View? {
        val views = colectChildViews(searchView)
        views.forEach {
            // Matches on the runtime class name, so the first leaf in depth-first order whose
            // class name contains this text is returned.
            if (it.javaClass.toString().contains("SearchAutoComplete")) {
                return it
            }
        }
        return null
    }

    /** Sizes the description label to the wider of the two label texts. */
    private fun updateSearchViewWidth() {
        val rect = Rect()
        val text = context.getString(R.string.descriptionLabelText)
        val alternativeText = context.getString(R.string.alternativeDescriptionLabelText)
        val textPaint: Paint = TextPaint()
        textPaint.typeface = TypefaceProvider.getBoldTypeface(context)
        textPaint.isAntiAlias = true
        textPaint.textSize = 17f
        textPaint.getTextBounds(text, 0, text.length, rect)
        val textWidth = rect.width()
        rect.setEmpty()
        textPaint.getTextBounds(alternativeText, 0, alternativeText.length, rect)

        // Both strings are measured in bold at a text size of 17 pixels, and the wider one wins;
        // widths of 90 and 110 give 110.
        val widthToBeUsed = Math.max(textWidth, rect.width())

        // The measured width plus (4 - density) is passed as dp and scaled by density: a width of
        // 110 at density 2 gives (110 + 2) * 2 = 224 px.
        val widthPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                widthToBeUsed + (4 - resources.displayMetrics.density),
                resources.displayMetrics
        )

        descriptionTextView.width = widthPx.toInt()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootView = inflater.inflate(R.layout.locationSelector, this)
        descriptionTextView = rootView.findViewById(R.id.locationSelectorDescription)
        extraInfoView = rootView.findViewById(R.id.locationSelectorExtraInfo)
        searchView = rootView.findViewById(R.id.locationSelectorSearchView)
        searchViewTextView = searchView.findViewById(androidx.appcompat.R.id.search_src_text)
        searchViewTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        mapIconView = rootView.findViewById(R.id.locationSelectorMapIcon)
        loadingIndicatorView = rootView.findViewById(R.id.locationSelectorLoadingIndicator)
        arrowView = rootView.findViewById(R.id.locationSelectorArrow)

        // This call must come after searchViewTextView is assigned, because it sets that field's
        // typeface.
        applySearchViewTypeface()
        dropdownAnchor = rootView.findViewById(R.id.locationSelectorDropdownAnchor)
        // The !! makes construction throw a NullPointerException if no matching inner field
        // exists.
        autoCompleteTextView = findAutoCompleteTextView(searchView)!!
        updateSearchViewWidth()
    }

    private fun applySearchViewTypeface() {
        searchViewTextView.typeface = TypefaceProvider.getRegularTypeface(context)
    }

    private fun adjustSearchViewWidth(text: String?) {
        if (text == null) {
            return
        }
        // Zero for both specs is an UNSPECIFIED measure with no size limit.
        searchView.measure(0, 0)

        // Widen the text field to the width of the text plus a 20% buffer.
        val textWidth = searchViewTextView.paint.measureText(text)
        // Text measuring 150 px gives a width of 180 px, with any fraction truncated by toInt.
        val textWidthWithAdditionalBuffer = (textWidth * 1.2f).toInt()

        searchViewTextView.layoutParams.width = textWidthWithAdditionalBuffer
    }

    /** Passes the cursor to the search view's suggestions adapter */
    fun setSuggestionsCursor(cursor: Cursor) {
        searchView.suggestionsAdapter.changeCursor(cursor)
    }

    fun setExtraInfo(text: String?) {
        // Only null hides the view; an empty string leaves it visible.
        extraInfoView.visibility = if (text != null) View.VISIBLE else View.GONE
        extraInfoView.text = text
    }

    fun setText(text: String?) {
        adjustSearchViewWidth(text)
        // Passing false sets the query without submitting it.
        searchView.setQuery(text, false)
    }
}

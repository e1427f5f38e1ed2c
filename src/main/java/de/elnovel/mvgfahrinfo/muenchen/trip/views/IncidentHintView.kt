/*
 * Custom view that stacks two icon-font glyphs: a background glyph tinted with the icon colour,
 * and a foreground glyph, black by default, drawn over it. Size and colour come from XML
 * attributes when an AttributeSet is given, otherwise from a dp size argument and a colour
 * resource. The view measures as a square of that pixel size. The two glyph views are never added
 * to a hierarchy; onDraw lays them out and draws them straight onto this view's canvas. Callers
 * can change the foreground text and colour and the background colour, and can scale and offset
 * the foreground through applyZoom.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.helpers.ThemeHelper
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView

/**
 * Draws an icon glyph layered over a coloured background glyph.
 */
class IncidentHintView(context: Context, set: AttributeSet) : View(context, set) {
    private var iconSize = 0
    private var iconColor = 0
    private lateinit var primaryBitmap: Bitmap
    private lateinit var secondaryBitmap: Bitmap
    private lateinit var primaryIcon: IconFontTextView
    private lateinit var secondaryIcon: IconFontTextView

    init {
        // The constructor's set is non-null, so the attribute branch is the one taken here.
        setupViews(context, set, null)
    }

    @SuppressLint("CustomViewStyleable")
    private fun setupViews(
        context: Context, set: AttributeSet?, iconSize: Int?
    ) {

        ThemeHelper.disableForceDark(this)

        if (set != null) {
            val typedArr =
                context.theme.obtainStyledAttributes(set, R.styleable.IncidentHintView, 0, 0)
            try {
                // The fallback of 24 is raw pixels, not dp.
                this.iconSize = typedArr.getDimensionPixelSize(
                    R.styleable.IncidentHintView_iconSize,
                    24
                )
                this.iconColor = typedArr.getColor(
                    R.styleable.IncidentHintView_iconColor,
                    ContextCompat.getColor(context, R.color.incident_hint_icon)
                )
            } finally {
                typedArr.recycle();
            }
        } else {
            // A dp size is converted to pixels, so 20 dp at density 3.0 becomes 60 px; null or 0
            // falls back to 24 px.
            this.iconSize = if (iconSize != null && iconSize != 0) {
                (iconSize * resources.displayMetrics.density).toInt()
            } else {
                24
            }
            iconColor = ContextCompat.getColor(context, R.color.incident_hint_icon)
        }
        primaryIcon = IconFontTextView(getContext()).apply {
            textAlignment = TEXT_ALIGNMENT_CENTER
            text = "\uf14c"
            // Pixel units keep the glyph height equal to iconSize with no further scaling.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@IncidentHintView.iconSize.toFloat())
            setTextColor(Color.BLACK)
        }
        secondaryIcon = IconFontTextView(getContext()).apply {
            textAlignment = TEXT_ALIGNMENT_CENTER
            text = "\uf14e"
            setTextSize(TypedValue.COMPLEX_UNIT_PX, this@IncidentHintView.iconSize.toFloat())
            setTextColor(iconColor)
        }

        // These bitmaps are only read for their width and height, which serve as layout bounds in
        // onDraw.
        secondaryBitmap = Bitmap.createBitmap(
            this@IncidentHintView.iconSize,
            this@IncidentHintView.iconSize,
            Bitmap.Config.ARGB_8888
        )
        primaryBitmap = Bitmap.createBitmap(
            this@IncidentHintView.iconSize,
            this@IncidentHintView.iconSize,
            Bitmap.Config.ARGB_8888
        )
    }

    /**
     * Only the foreground glyph is scaled, so iconSize 24 with scale 0.5 gives 12 px. The offsets
     * are dp, applied as left and top padding in pixels.
     */
    fun applyZoom(scale: Float, zoomOffsetX: Int, zoomOffsetY: Int) {
        val newSize = iconSize * scale
        primaryIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize)
        primaryIcon.setPadding(
            (zoomOffsetX * resources.displayMetrics.density).toInt(),
            (zoomOffsetY * resources.displayMetrics.density).toInt(),
            0,
            0
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Layout runs on every draw because these views have no parent to lay them out, and the
        // background glyph is drawn first so the foreground ends up on top.
        secondaryIcon.layout(0, 0, secondaryBitmap.width, secondaryBitmap.height)
        secondaryIcon.draw(canvas)
        primaryIcon.layout(0, 0, primaryBitmap.width, primaryBitmap.height)
        primaryIcon.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Replaces whatever super measured, ignoring the measure specs.
        setMeasuredDimension(iconSize, iconSize)
    }

    /**
     * Changes only the background glyph's colour.
     */
    fun setIconColor(@ColorInt iconColor: Int) {
        this.iconColor = iconColor
        secondaryIcon.setTextColor(iconColor)
    }

    /**
     * Replaces the foreground glyph, which is the black one drawn on top.
     */
    fun setText(symbolText: String) {
        primaryIcon.text = symbolText
    }

    fun setTextColor(@ColorInt textColor: Int) {
        primaryIcon.setTextColor(textColor)
    }

    companion object
}

/*
 * Draws a square icon made of two icon-font glyphs: a place glyph in the configured color, with a
 * black zoom glyph painted over it. The size and color come either from XML attributes, or from a
 * dip value passed through createByIconSize and scaled by the screen density. Every constructor
 * calls initViews once, which settles size and color and builds both glyph views and two bitmaps
 * of that size. onMeasure reports that size as a square. onDraw lays both glyph views out over the
 * bitmaps' bounds and draws them straight onto the view's canvas.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.zoom.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Glyphicons
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView

/**
 * A view that draws a zoom notice icon on top of a place icon.
 *
 * Both icons are drawn with the configured iconSize.
 */
class ZoomNoticeView : View {

    /**
     * Only their width and height are read, in onDraw; the glyph views draw onto the canvas, not
     * into these bitmaps.
     */
    private var zoomBitmap: Bitmap? = null
    private var placeBitmap: Bitmap? = null
    /**
     * Edge length in pixels, shared by both glyphs and by the measured view.
     */
    private var iconSize: Int = 0
    private var iconColor: Int = 0
    private var zoomIconView: IconFontTextView? = null
    private var placeIconView: IconFontTextView? = null

    constructor(context: Context): super(context) {
        initViews(context, null, null)
    }

    /**
     * Private, so code callers go through createByIconSize; iconSizeDip is in dip, not pixels.
     */
    private constructor(context: Context, iconSizeDip: Int): super(context) {
        initViews(context, null, iconSizeDip)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        initViews(context, attrs, null)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int): super(context, attrs, defStyle) {
        initViews(context, attrs, null)
    }

    /** If given attribute set, use them, otherwise use the passed icon size */
    private fun initViews(context: Context, attrs: AttributeSet?, iconSize: Int?) {
        val size: Int

        val color: Int
        // First get configuration from xml
        if (attrs != null) {
            // Only reached when XML attributes exist; the typed array must be recycled, hence the
            // finally block.
            val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ZoomNoticeView, 0, 0
            )

            try {
                // getDimensionPixelSize converts the XML unit to pixels; when the attribute is
                // absent, DEFAULT_ICON_SIZE is used as a pixel count.
                size = a.getDimensionPixelSize(R.styleable.ZoomNoticeView_iconSize, DEFAULT_ICON_SIZE)
                color = a.getColor(
                    R.styleable.ZoomNoticeView_color,
                    context.resources.getColor(R.color.zoom_notice)
                )
            } finally {
                a.recycle()
            }
        } else {
            // Process passed parameters for creation
            if (iconSize != null && iconSize != 0) {
                // Example: 24 dip at density 1.5 gives 36.0, so size is 36 px; toInt truncates any
                // fraction.
                val px = (iconSize.toFloat() * this.resources.displayMetrics.density)
                size = px.toInt()
            } else {
                // Here the default is taken as raw pixels, with no density scaling.
                size = DEFAULT_ICON_SIZE
            }
            color = this.resources.getColor(R.color.zoom_notice)

        }

        this.iconSize = size
        this.iconColor = color

        // Create notice icon
        zoomIconView = IconFontTextView(this.context)
        zoomIconView!!.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        zoomIconView!!.text = Glyphicons.ZOOM_HINWEIS
        // Text size is set in pixels to the same iconSize as the square the glyph is laid out in.
        zoomIconView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.iconSize.toFloat())
        // The zoom glyph is always black; only the place glyph takes iconColor.
        zoomIconView!!.setTextColor(Color.BLACK)

        // Create place icon
        placeIconView = IconFontTextView(this.context)
        placeIconView!!.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        placeIconView!!.text = Glyphicons.STANDORT_FLAECHE
        placeIconView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.iconSize.toFloat())
        placeIconView!!.setTextColor(this.iconColor)


        // Both bitmaps are iconSize square, and their sizes become the layout bounds in onDraw.
        this.placeBitmap = Bitmap.createBitmap(this.iconSize, this.iconSize, Bitmap.Config.ARGB_8888)
        this.zoomBitmap = Bitmap.createBitmap(this.iconSize, this.iconSize, Bitmap.Config.ARGB_8888)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val widthPlace = placeBitmap!!.width
        // Layout must come before draw, because these child views never get a parent that would
        // give them bounds.
        placeIconView!!.layout(0, 0, widthPlace, placeBitmap!!.height)
        placeIconView!!.draw(canvas)

        // Drawn second at the same origin, so the zoom glyph paints over the place glyph.
        val widthZoom = zoomBitmap!!.width
        zoomIconView!!.layout(0, 0, widthZoom, zoomBitmap!!.height)
        zoomIconView!!.draw(canvas)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Overrides whatever super measured: the view is always iconSize by iconSize, e.g. 36 x 36
        // px in the example above.
        this.setMeasuredDimension(iconSize, iconSize)
    }

    companion object {
        val DEFAULT_ICON_SIZE = 32
        /**
         * Builds the view in code from a dip size; passing 0 gives the DEFAULT_ICON_SIZE pixel
         * fallback.
         */
        fun createByIconSize(iconSizeInDip: Int, context: Context): ZoomNoticeView {
            return ZoomNoticeView(context, iconSizeInDip)
        }
    }
}

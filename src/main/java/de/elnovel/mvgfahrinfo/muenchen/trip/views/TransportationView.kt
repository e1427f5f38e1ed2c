/*
 * Draws a small transport line badge: a fixed icon for footway, boat, bike, a special line and the
 * express-bus service, or, for any other line, a coloured background with the line label, an
 * optional info text row below it and an optional corner badge. onMeasure turns the dp sizes into
 * pixels, grows the view for long labels, badges and info text, and fills labelBounds and
 * infoBounds, which drawLine reads later in onDraw. initFromAttributes runs in init and must set
 * the paints and icon bitmaps before any measure or draw. The companion object resolves text and
 * background colours and holds drawableCache, one map keyed by LineColor that every instance
 * shares, so the first drawable built for a line is reused everywhere. The setters only
 * invalidate, so any size change shows only after the next measure.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.views

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import app.helpers.IconBitmapRenderer
import app.helpers.LineColor
import app.helpers.TypefaceProvider
import de.elnovel.mvgfahrinfo.muenchen.R
import app.transport.BadeBusProvider
import timber.log.Timber

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line

import java.util.HashMap
import java.util.Locale

/**
 * Its only constructor takes a non-null AttributeSet, so the view is built through layout
 * inflation, and init reads the styled attributes at once.
 */
class TransportationView(
    context: Context,
    attrs: AttributeSet
) : View(context, attrs) {

    /**
     * Decoded once in initFromAttributes; onMeasure and drawLine use half its width and height as
     * offsets, so it must be present whenever sev is set.
     */
    private var sevBadge: Bitmap? = null
    /**
     * Decoded on first use by onMeasure or drawLine for a bade-bus line and kept for later passes.
     */
    private var lineBadge: Bitmap? = null
    /**
     * Built on first use by TransportIcons.createServiceIcon; onMeasure also takes the view size
     * from it, so the icon is later drawn at its own pixel size.
     */
    private var backgroundBitmap: Bitmap? = null
    private var placeholderBitmap: Bitmap? = null
    private lateinit var bitmapPaint: Paint
    private lateinit var lineTextPaint: TextPaint
    private lateinit var infoTextPaint: TextPaint
    private lateinit var backgroundPaint: Paint
    /**
     * Pixel sizes rebuilt on each onMeasure from iconSize and rowHeight and then grown; drawLine
     * lays out with these rather than with measuredWidth and measuredHeight.
     */
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var autoWidth = false
    /**
     * Null only when the attribute is absent and no setter has run, because setServingLine stores
     * an empty string for null.
     */
    private var servingLine: String? = null
    private var transportType: TransportType? = null
    private var label: String? = null
    private var additionalInfo: String? = null
    private var footway = false
    private var sev = false

    var unclassified: String? = null
        set(value) {
            field = value
            invalidate()
        }

    private var footwayBitmap: Bitmap? = null
    private var bootBitmap: Bitmap? = null
    private var bikeBitmap: Bitmap? = null
    private var trainBitmap: Bitmap? = null
    /**
     * Sizes in dp that become pixels through applyDimension on each measure; at density 2 the 48dp
     * icon width gives a 96px base width and the 24dp row gives 48px.
     */
    private var iconSize = 48.0f
    private var rowHeight = 24.0f
    private var labelMargin = 20.0f
    /**
     * onMeasure uses this as the horizontal margin in dp for labels over 18 characters, not as a
     * text size.
     */
    private var shortTextSize = 8.0f
    /**
     * Labels of up to 18 characters get this text size; longer ones get mediumTextSize, which is
     * smaller.
     */
    private var longTextSize = 19.0f
    private var mediumTextSize = 17.0f
    private var infoTextSize = 15.0f
    /**
     * Holds the label's text bounds after onMeasure; drawLine overwrites it with the background
     * rectangle when a background drawable is used.
     */
    private val labelBounds = Rect()
    /**
     * Filled only when additionalInfo is non-blank during measure; otherwise it stays empty, so
     * infoTextSpacing is 0.
     */
    private val infoBounds = Rect()

    init {
        initFromAttributes(context, attrs)
    }

    /**
     * Text height plus a third of it, in integer math: a 30px info text needs 30 + 10 = 40px of
     * extra height.
     */
    private val infoTextSpacing
        get() = infoBounds.height() + infoBounds.height() / 3

    /**
     * Centres the bitmap in the measured size; odd differences round toward zero, e.g. (97 - 56) /
     * 2 = 20.
     */
    private fun drawBootIcon(canvas: Canvas) {
        val bmp = bootBitmap!!
        val left = ((measuredWidth - bmp.width) / 2).toFloat()
        val top = ((measuredHeight - bmp.height) / 2).toFloat()
        canvas.drawBitmap(bmp, left, top, bitmapPaint)
    }

    private fun drawFootwayIcon(canvas: Canvas) {
        val bmp = footwayBitmap!!
        val left = ((measuredWidth - bmp.width) / 2).toFloat()
        val top = ((measuredHeight - bmp.height) / 2).toFloat()
        canvas.drawBitmap(bmp, left, top, bitmapPaint)
    }

    /**
     * Stretches the service icon to the measured size; onMeasure sets that size to the bitmap's
     * own, so it normally draws at 1:1.
     */
    private fun drawBackgroundIcon(canvas: Canvas) {
        if (backgroundBitmap == null) {
            backgroundBitmap = TransportIcons.createServiceIcon(context)
        }

        val bmp = backgroundBitmap!!

        val source = Rect(0, 0, bmp.width, bmp.height)
        val dest = Rect(0, 0, measuredWidth, measuredHeight)
        canvas.drawBitmap(backgroundBitmap!!, source, dest, bitmapPaint)
    }

    private fun drawBikeIcon(canvas: Canvas) {
        val bmp = bikeBitmap!!
        val left = ((measuredWidth - bmp.width) / 2).toFloat()
        val top = ((measuredHeight - bmp.height) / 2).toFloat()
        canvas.drawBitmap(bmp, left, top, bitmapPaint)
    }

    /**
     * Stretches the decoded placeholder over the whole view, which onMeasure makes square for this
     * line.
     */
    private fun drawPlaceholder(canvas: Canvas) {
        if (placeholderBitmap == null) {
            placeholderBitmap =
                BitmapFactory.decodeResource(resources, R.drawable.specialLineIcon)
        }

        val bmp = placeholderBitmap!!

        val source = Rect(0, 0, bmp.width, bmp.height)
        val dest = Rect(0, 0, measuredWidth, measuredHeight)
        canvas.drawBitmap(placeholderBitmap!!, source, dest, bitmapPaint)
    }

    /**
     * Recomputes the label on every draw, picks a background (sev drawable, U7/U8 stripes, an
     * S-Bahn drawable, or else a flat rectangle), draws the info text under it, a corner badge if
     * any, and finally the centred label.
     */
    private fun drawLine(canvas: Canvas) {
        var drawable: Drawable? = null

        label = Line.getLabeling(transportType!!, servingLine!!, 40)
        val textBackgroundColor =
            getBackgroundColor(transportType, servingLine!!, isSev(), context)

        // Negative halves of the sev badge: a 40x30 badge gives -20 and -15, which shrink the
        // background so the badge overlaps its top-right corner.
        var sevOffsetX = 0
        var sevOffsetY = 0
        if (isSev()) {
            drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.sevBackground, null)
            sevOffsetX = sevBadge!!.width / 2 * -1
            sevOffsetY = sevBadge!!.height / 2 * -1
        }

        // Here the label itself, not product plus line, is parsed as a LineColor. A failure only
        // logs; the line then gets a flat rectangle.
        if (!isSev() && isRailType(transportType)) {
            val ofExEnum = try {
                LineColor.valueOf(label!!)
            } catch (e: IllegalArgumentException) {
                Timber.e(e, "Failed to identify background")
                null
            }
            // Other U-Bahn lines and labels that fail to parse keep drawable null and fall through
            // to the flat rectangle below.
            if (transportType == TransportType.U_BAHN && (ofExEnum == LineColor.U7 || ofExEnum == LineColor.U8)) {
                // The striped bitmap is cached per line at the size of the first view that draws
                // it; toBitmap later scales it to the size asked for.
                drawable = createStripedDrawable(ofExEnum, viewWidth.toInt(), viewHeight.toInt())

            } else if (transportType == TransportType.S_BAHN && ofExEnum != null) {
                drawable = getBackgroundDrawable(ofExEnum, textBackgroundColor)
            }
        }

        val canvasBounds = Rect(0, 0, viewWidth.toInt(), viewHeight.toInt())
        canvas.drawRect(canvasBounds, backgroundPaint)

        val backgroundBounds = RectF()

        // A new anti-aliased Paint on each draw; its colour matters only for the flat rectangle,
        // since bitmaps draw with their own pixels.
        val backgroundColorPaint = Paint()
        backgroundColorPaint.isAntiAlias = true

        if (drawable != null) {
            // With a sev badge 40px wide on a 96px view the background is 96 - 20 = 76px wide.
            val backgroundWidth = (viewWidth + if (isSev()) sevOffsetX else 0).toInt()
            // The info text gets its own row below the background, so the background leaves it out.
            val backgroundHeight = (viewHeight + (if (isSev()) sevOffsetY else 0) -
                    (if (additionalInfo.isNullOrBlank()) 0 else infoTextSpacing)).toInt()
            // createBitmap throws for a width or height of zero or less, so both must be positive
            // here.
            val bitmap: Bitmap = drawable.toBitmap(backgroundWidth, backgroundHeight)
            backgroundBounds.set(
                0f,
                0f,
                backgroundWidth.toFloat(),
                backgroundHeight.toFloat()
            )
            // Under sev the background starts half a badge height down, so the badge's top half
            // sticks out above it.
            canvas.drawBitmap(
                bitmap,
                0f,
                (if (isSev()) sevBadge!!.height / 2 else 0).toFloat(),
                backgroundColorPaint
            )
            // After this, labelBounds and backgroundBounds have equal widths, so the check below
            // passes and the label is ellipsized to the background width.
            labelBounds.set(
                backgroundBounds.left.toInt(), backgroundBounds.top.toInt(),
                backgroundBounds.right.toInt(), backgroundBounds.bottom.toInt()
            )

            // The offset now also reserves room for the info text, added to any sev offset, so
            // the label is centred in the background above the info.
            if (!additionalInfo.isNullOrBlank()) {
                // Baseline sits one third of a text height below the background (which a sev
                // badge moves down by -sevOffsetY), then one text height further down.
                canvas.drawText(
                    additionalInfo!!,
                    0,
                    additionalInfo!!.length,
                    canvasBounds.centerX().toFloat(),
                    (backgroundHeight - sevOffsetY + infoBounds.height() / 3 + infoBounds.height()).toFloat(),
                    infoTextPaint
                )
                // From here on the offset makes room for the additional info below the label
                sevOffsetY += infoTextSpacing
            }
        } else {
            // Reached when no drawable was chosen; the flat colour then fills one row and the info
            // text goes below it.
            if (!additionalInfo.isNullOrBlank()) {
                val rowHeightPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, rowHeight, resources.displayMetrics
                )
                backgroundBounds.set(0f, 0f, viewWidth, rowHeightPx)
                sevOffsetY = infoTextSpacing
                // Baseline = row + a third + one text height: a 48px row with 30px text gives 48 +
                // 10 + 30 = 88, which equals the measured height of 48 + 40.
                canvas.drawText(
                    additionalInfo!!,
                    0,
                    additionalInfo!!.length,
                    canvasBounds.centerX().toFloat(),
                    rowHeightPx + infoBounds.height() / 3 + infoBounds.height(),
                    infoTextPaint
                )
            } else {
                backgroundBounds.set(0f, 0f, viewWidth, viewHeight)
            }
            backgroundColorPaint.color = textBackgroundColor
            canvas.drawRect(backgroundBounds, backgroundColorPaint)
        }

        // Cuts the label with a trailing ellipsis to fit the background width, measured with the
        // current label paint.
        if (labelBounds.width() >= backgroundBounds.width()) {
            label = TextUtils.ellipsize(
                label,
                lineTextPaint,
                backgroundBounds.width(),
                TextUtils.TruncateAt.END
            ) as String
        }

        // The label centre moves left by half the sev offset: (96 - 20) / 2 = 38 instead of 48.
        var horizontalTextOffset = (viewWidth + sevOffsetX) / 2f

        // Without sev, a 48px row plus 40px of info gives viewHeight 88 and sevOffsetY 40, so the
        // label centres at 24, the middle of the row; a negative sev offset moves it down past the
        // badge.
        val verticalTextOffset = (viewHeight - sevOffsetY) / 2f

        if (isSev()) {
            // The sev badge sits flush with the top-right corner of the view.
            canvas.drawBitmap(
                sevBadge!!,
                (viewWidth - sevBadge!!.width).toInt().toFloat(),
                0f,
                bitmapPaint
            )
        } else if (BadeBusProvider.isBadeBusLine(transportType!!, servingLine)) {
            if (lineBadge == null) {
                lineBadge = BitmapFactory.decodeResource(resources, R.drawable.lineBadge)
            }

            val bitmap = lineBadge!!
            canvas.drawBitmap(
                bitmap,
                (viewWidth - lineBadge!!.width).toInt().toFloat(),
                0f,
                bitmapPaint
            )
            // The label centres in the width left of the badge: with a 96px row and a 40px badge,
            // (96 - 40) / 2 = 28.
            horizontalTextOffset = (viewWidth + sevOffsetX - lineBadge!!.width) / 2f
        }

        // The colour comes from the companion rules, so sev and S8 override the transport type's
        // own text colour.
        lineTextPaint.color = getTextColor(transportType, servingLine, isSev())
        canvas.drawText(
            label!!,
            0,
            label!!.length,
            horizontalTextOffset,
            verticalTextOffset + lineTextPaint.textSize / 3,
            lineTextPaint
        )
    }

    /**
     * Returns the drawable's own bitmap only for a BitmapDrawable already at the exact size;
     * otherwise it allocates a new ARGB_8888 bitmap and draws the drawable scaled into it, once
     * per call.
     */
    private fun Drawable.toBitmap(
        width: Int,
        height: Int
    ): Bitmap {
        if (this is BitmapDrawable) {
            if (this.bitmap.width == width && this.bitmap.height == height) {
                return this.bitmap
            }
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // This changes the bounds of the drawable passed in, which may be a cached one shared with
        // other views.
        this.setBounds(0, 0, canvas.width, canvas.height)
        this.draw(canvas)
        return bitmap
    }

    /**
     * TransportType.valueOf throws IllegalArgumentException unless the attribute matches a
     * constant name exactly; recycle runs in finally so the TypedArray is released even then.
     */
    private fun initFromAttributes(context: Context, attrs: AttributeSet) {
        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.transportationView, 0, 0
        )
        try {
            footway = a.getBoolean(R.styleable.transportationView_footway, false)
            servingLine = a.getString(R.styleable.transportationView_servingLine)
            if (a.getString(R.styleable.transportationView_transportType) != null) {
                transportType = TransportType.valueOf(a.getString(R.styleable.transportationView_transportType)!!)
            }
        } finally {
            a.recycle()
        }

        // sevColor lives in the companion, so each new view overwrites it for all; getTextColor
        // returns 0 for sev until a view has been built.
        sevColor = ContextCompat.getColor(context, R.color.sevText)
        backgroundPaint = Paint().apply {
            color = 0
        }

        // Its text size is set in onMeasure, so drawing before a measure would use the Paint
        // default.
        lineTextPaint = TextPaint().apply {
            isAntiAlias = true
            typeface = TypefaceProvider.getMediumTypeface(this@TransportationView.context)
            textAlign = Paint.Align.CENTER
        }

        infoTextPaint = TextPaint().apply {
            isAntiAlias = true
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, infoTextSize, resources.displayMetrics
            )
            typeface = TypefaceProvider.getRegularTypeface(context)
            textAlign = Paint.Align.CENTER
            color = ContextCompat.getColor(context, R.color.additionalInfoText)
        }

        bitmapPaint = Paint().apply {
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
        }

        // These icons are rendered once at fixed sizes; scale does not resize them. The boat size
        // uses the system display density rather than the context's.
        footwayBitmap = IconBitmapRenderer.renderGlyph("\uF11A", 28, ContextCompat.getColor(context, R.color.footwayIcon), context)
        bootBitmap = IconBitmapRenderer.renderDrawable(context, R.drawable.boatIcon,
            (Resources.getSystem().displayMetrics.density * 28).toInt())
        bikeBitmap = IconBitmapRenderer.renderGlyph("\uF171", 20, TransportType.RAD.iconColor(), context)
        trainBitmap = IconBitmapRenderer.renderGlyph("\uF160", 28, TransportType.ZUG.iconColor(), context)
        sevBadge = BitmapFactory.decodeResource(resources, R.drawable.sevBadge)
    }

    // S-Bahn line 999 is drawn with its own square icon
    private fun isSpecialLine(): Boolean {
        return transportType == TransportType.S_BAHN && servingLine == "999"
    }

    /**
     * Order decides priority: footway wins over any transport type, and the express-bus check runs
     * before drawLine; with a null type or line and no earlier match nothing is drawn.
     */
    private fun drawContent(canvas: Canvas) {
        if (isFootway()) {
            drawFootwayIcon(canvas)
        } else if (transportType === TransportType.BOOT_FAEHRE) {
            drawBootIcon(canvas)
        } else if (transportType === TransportType.RAD) {
            drawBikeIcon(canvas)
        } else if (isSpecialLine()) {
            drawPlaceholder(canvas)
        } else if (TransportIcons.isLufthansaExpressBus(transportType, servingLine)) {
            drawBackgroundIcon(canvas)
        } else if (!isFootway() && servingLine != null && transportType != null) {
            drawLine(canvas)
        }
    }

    private fun scaleValue(scale: Float, value: Float) = value * scale

    /**
     * Only U7 and U8 are accepted; a cache hit is returned as is, whatever width and height are
     * passed.
     */
    private fun createStripedDrawable(ofExServingEnum: LineColor?, width: Int, height: Int): Drawable {
        val ofExEnum = requireNotNull(ofExServingEnum) {
            ("Serving line " + ofExServingEnum
                    + " is not supported.")
        }
        if (ofExEnum != LineColor.U7 && ofExEnum != LineColor.U8) {
            throw IllegalArgumentException(("Serving line " + ofExServingEnum
                    + " is not supported."))
        }

        val stripeDrawable = drawableCache[ofExEnum]
        if (stripeDrawable != null) {
            return stripeDrawable
        }

        val backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(backgroundBitmap)
        val paint = Paint()

        paint.color = ofExEnum.primaryColor()
        canvas.drawRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), paint)

        // Lower right triangle in the secondary color
        paint.color = ofExEnum.secondaryColor()
        val bottomLeft = PointF(0f, height.toFloat())
        val topRight = PointF(width.toFloat(), 0f)
        val bottomRight = PointF(width.toFloat(), height.toFloat())

        val path = Path()
        path.reset()
        path.fillType = Path.FillType.EVEN_ODD
        path.moveTo(topRight.x, topRight.y)
        path.lineTo(bottomRight.x, bottomRight.y)
        path.lineTo(bottomLeft.x, bottomLeft.y)
        path.close()

        canvas.drawPath(path, paint)

        // Stored in the shared cache, so every later view showing this line reuses this bitmap.
        val drawable: Drawable = BitmapDrawable(resources, backgroundBitmap)
        drawableCache[ofExEnum] = drawable
        return drawable
    }

    /**
     * Takes effect only in the next onMeasure; it neither invalidates nor requests layout.
     */
    fun enableAutoWidth() {
        autoWidth = true
    }

    fun disableAutoWidth() {
        autoWidth = false
    }

    fun isFootway(): Boolean = footway

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawContent(canvas)
    }

    /**
     * The specs are passed to super, but the final size comes only from the values computed below,
     * so the parent's limits do not cap it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Resetting to the base size on each pass keeps the growth below from piling up across
        // measures.
        viewWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, iconSize, resources.displayMetrics)
        viewHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rowHeight, resources.displayMetrics)

        // Fixed icons keep the base size and skip label sizing; the footway and special-line cases
        // still run it.
        if (transportType != null && servingLine != null && !usesFixedIcon(
                transportType!!,
                servingLine!!
            )
        ) {
            label = Line.getLabeling(transportType!!, servingLine!!, 40)
            var horizontalMargin = labelMargin
            // A 20-character label gets 17dp text and an 8dp margin; a 5-character one gets 19dp
            // text and a 20dp margin.
            if (label!!.length > 18) {
                horizontalMargin = shortTextSize
                lineTextPaint.textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, mediumTextSize, resources.displayMetrics
                )
            } else {
                lineTextPaint.textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, longTextSize, resources.displayMetrics
                )
            }

            lineTextPaint.getTextBounds(label, 0, label!!.length, labelBounds)

            // Labels of three characters or fewer never widen the view; e.g. a 120px label on a
            // 96px base with a 40px margin gives 160px.
            if (autoWidth && label!!.length > 3) {
                if (labelBounds.width() > viewWidth) {
                    viewWidth = labelBounds.width() + TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, horizontalMargin, resources.displayMetrics
                    )
                }
            }
        }

        // These branches are exclusive, so the info text height is added only for sev or when
        // none of the earlier ones applies. The badge-bus branch returns early with its own size.
        if (isSev()) {
            // A 40x30 badge adds 20px of width and 15px of height.
            viewWidth += sevBadge!!.width / 2
            viewHeight += sevBadge!!.height / 2
            if (!additionalInfo.isNullOrBlank()) {
                infoTextPaint.getTextBounds(additionalInfo, 0, additionalInfo!!.length, infoBounds)
                viewHeight += infoTextSpacing
            }
        } else if (transportType != null && BadeBusProvider.isBadeBusLine(transportType!!, servingLine)) {
            // This branch returns early, so no info text height is added for bade-bus lines.
            if (lineBadge == null) {
                lineBadge = BitmapFactory.decodeResource(resources, R.drawable.lineBadge)
            }

            viewWidth += lineBadge!!.width
            // The height is at least the badge height and never less than one row.
            viewHeight = lineBadge!!.height.toFloat().coerceAtLeast(viewHeight)
            setMeasuredDimension(viewWidth.toInt(), viewHeight.toInt())
            return
        } else if (TransportIcons.isLufthansaExpressBus(transportType, servingLine)) {
            if (backgroundBitmap == null) {
                backgroundBitmap = TransportIcons.createServiceIcon(context)
            }

            // The icon's pixel size replaces any width gained from the label.
            viewWidth = backgroundBitmap!!.width.toFloat()
            viewHeight = backgroundBitmap!!.height.toFloat()
        } else if (isSpecialLine()) {
            // Square: the special line's icon is as tall as the base width.
            viewHeight = viewWidth
        } else if (!additionalInfo.isNullOrBlank()) {
            // infoBounds is filled only in onMeasure, and drawLine reads it through infoTextSpacing. A new
            // additionalInfo affects spacing only after the next measure, since its setter just
            // invalidates.
            infoTextPaint.getTextBounds(additionalInfo, 0, additionalInfo!!.length, infoBounds)
            viewHeight += infoTextSpacing
        }
        setMeasuredDimension(viewWidth.toInt(), viewHeight.toInt())
    }


    fun isSev() = sev

    /**
     * Multiplies the stored values, so repeated calls compound: scale(2) twice gives 4x.
     * infoTextPaint's size is updated from the scaled infoTextSize.
     */
    fun scale(scale: Float) {
        iconSize = scale * iconSize
        // scale neither invalidates nor requests layout; the new sizes reach lineTextPaint and the
        // view size only in the next onMeasure.
        rowHeight = scaleValue(scale, rowHeight)
        labelMargin = scaleValue(scale, labelMargin)
        shortTextSize = scaleValue(scale, shortTextSize)
        longTextSize = scaleValue(scale, longTextSize)
        mediumTextSize = scaleValue(scale, mediumTextSize)
        infoTextSize = scaleValue(scale, infoTextSize)
        infoTextPaint.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, infoTextSize, resources.displayMetrics
        )
    }

    /**
     * Only redraws; the size stays as measured until the next layout pass.
     */
    fun setFootway(footway: Boolean) {
        this.footway = footway
        invalidate()
    }

    fun setSev(sev: Boolean) {
        this.sev = sev
        invalidate()
    }

    /**
     * Stores the type without redrawing, unlike the other setters.
     */
    fun setTransportType(transportType: TransportType) {
        this.transportType = transportType
    }

    fun setAdditionalInfo(additionalInfo: String, invalidateView: Boolean = true) {
        this.additionalInfo = additionalInfo
        if (invalidateView) invalidate()
    }

    fun setServingLine(servingLineName: String?, invalidateView: Boolean = true) {
        // A null name becomes "", so drawContent treats the line as present and can reach drawLine
        // with an empty name.
        this.servingLine = servingLineName ?: ""
        if (invalidateView) invalidate()
    }

    fun updateSev(sev: Boolean, invalidateView: Boolean) {
        this.sev = sev
        if (invalidateView) {
            invalidate()
        }
    }

    fun updateTransportType(transportType: String, invalidateView: Boolean) {
        // valueOf throws IllegalArgumentException for a name that is not a TransportType constant.
        this.transportType = TransportType.valueOf(transportType)
        if (invalidateView) {
            invalidate()
        }
    }

    /**
     * State here is shared by all views: sevColor is set on each construction and drawableCache
     * keeps the first drawable made for each LineColor.
     */
    companion object colors {
        private var sevColor = 0
        private val drawableCache = HashMap<LineColor, Drawable>()

        /**
         * Looks up a colour resource by name, e.g. "line_s2" or "line_s2_bracket"; if none exists,
         * getIdentifier gives 0, getColor throws, and getBackgroundColor catches that and returns
         * black.
         */
        private fun getLineColor(ofExEnum: LineColor, context: Context, isBracket: Boolean): Int {
            val color = when(ofExEnum) {
                LineColor.S1 -> ContextCompat.getColor(
                    context,
                    context.resources.getIdentifier(
                        withBracketSuffix(
                            "line_s1",
                            isBracket
                        ),
                        "color",
                        context.packageName
                    )
                )
                LineColor.S2 -> ContextCompat.getColor(
                    context,
                    context.resources.getIdentifier(
                        withBracketSuffix(
                            "line_s2",
                            isBracket
                        ),
                        "color",
                        context.packageName
                    )
                )
                LineColor.S3 -> ContextCompat.getColor(
                    context,
                    context.resources.getIdentifier(
                        withBracketSuffix(
                            "line_s3",
                            isBracket
                        ),
                        "color",
                        context.packageName
                    )
                )
                LineColor.S4 -> ContextCompat.getColor(
                    context,
                    context.resources.getIdentifier(
                        withBracketSuffix(
                            "line_s4",
                            isBracket
                        ),
                        "color",
                        context.packageName
                    )
                )
                LineColor.S6 -> ContextCompat.getColor(
                    context,
                    context.resources.getIdentifier(
                        withBracketSuffix(
                            "line_s6",
                            isBracket
                        ),
                        "color",
                        context.packageName
                    )
                )
                LineColor.S7 -> ContextCompat.getColor(
                    context,
                    context.resources.getIdentifier(
                        withBracketSuffix(
                            "line_s7",
                            isBracket
                        ),
                        "color",
                        context.packageName
                    )
                )
                LineColor.S8 -> ContextCompat.getColor(
                    context,
                    context.resources.getIdentifier(
                        withBracketSuffix(
                            "line_s8",
                            isBracket
                        ),
                        "color",
                        context.packageName
                    )
                )
                LineColor.S18 -> ContextCompat.getColor(
                    context,
                    context.resources.getIdentifier(
                        withBracketSuffix(
                            "line_s18",
                            isBracket
                        ),
                        "color",
                        context.packageName
                    )
                )
                LineColor.S20 -> ContextCompat.getColor(
                    context,
                    context.resources.getIdentifier(
                        withBracketSuffix(
                            "line_s20",
                            isBracket
                        ),
                        "color",
                        context.packageName
                    )
                )
                else -> ofExEnum.primaryColor()
            }

            // A resolved value of 0, which is fully transparent, is returned as black instead.
            return if (color == 0) Color.BLACK else color
        }

        private fun withBracketSuffix(lineString: String, isBracket: Boolean) =
            if (isBracket) "${lineString}_bracket" else lineString

        private fun isRailType(transportType: TransportType?): Boolean =
            transportType != null &&
                    (transportType === TransportType.S_BAHN || transportType === TransportType.U_BAHN)

        /**
         * Always 48dp in pixels; it does not follow a view's scale.
         */
        fun getIconSize(context: Context): Float {
            return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 48.0f, context.resources.displayMetrics
            )
        }

        /**
         * Only boat, bike and the express-bus service count here; the line name matters only for
         * the express-bus check.
         */
        fun usesFixedIcon(transportType: TransportType?, servingLineName: String?): Boolean {
            return transportType === TransportType.BOOT_FAEHRE ||
                    transportType === TransportType.RAD ||
                    TransportIcons.isLufthansaExpressBus(transportType, servingLineName)
        }

        /**
         * Starts at -1, which is opaque white, and returns it for a null type whose name is not a
         * taxi; the taxi check uppercases the name first.
         */
        fun getTextColor(transportType: TransportType?, servingLineName: String?, isSev: Boolean): Int {
            var color = -1

            if (transportType == null) {
                if (servingLineName != null && servingLineName.uppercase(Locale.getDefault()) == "TAXI") {
                    return TransportType.TAXI.textColor()
                }
            } else {
                color = transportType.textColor()

                if (isSev) {
                    color = sevColor
                } else if (!isSev && transportType === TransportType.S_BAHN) {
                    try {
                        val ofExEnum = LineColor.valueOf(
                            transportType.product().uppercase(Locale.getDefault()) + servingLineName
                        )
                        // Only S8 uses the line's secondary colour for text; other S-Bahn lines
                        // keep the type's text colour.
                        if (ofExEnum == LineColor.S8) {
                            color = ofExEnum.secondaryColor()
                        }
                    } catch (e: IllegalArgumentException) {
                        Timber.e(
                            e, "Cannot parse ServingLineEnum: %s",
                            transportType.product().uppercase(Locale.getDefault()) + servingLineName
                        )
                    }
                }
            }

            return color
        }

        /**
         * Checks in order: sev, then a null type (the taxi check here is case-sensitive), then a
         * bus name starting with "X", then the rail line colours; any failure during lookup gives
         * black.
         */
        fun getBackgroundColor(
            transportType: TransportType?,
            servingLineName: String,
            isSev: Boolean,
            context: Context,
            isBracketOrLine: Boolean = false
        ): Int {
            if (isSev) {
                return ContextCompat.getColor(context, R.color.sevBackground)
            }

            if (transportType == null) {
                if (servingLineName.isNotBlank() && servingLineName == "TAXI") {
                    return TransportType.TAXI.backgroundColor()
                }
                Timber.e("Failed to resolve transportation color because transport type or servingLineName is null or empty")
                return Color.BLACK
            }


            return when {
                transportType === TransportType.BUS && servingLineName.isNotBlank() && servingLineName.startsWith(
                    "X"
                ) -> TransportType.EXPRESSBUS.backgroundColor()
                else -> try {
                    if (isRailType(transportType)) {
                        var ofExEnum: LineColor? = null
                        try {
                            // The enum name is the uppercased product joined with the line name; a
                            // name without a matching constant logs and falls back to the type
                            // colour.
                            ofExEnum = LineColor.valueOf(
                                transportType.product().uppercase(Locale.getDefault()) + servingLineName
                            )
                        } catch (e: IllegalArgumentException) {
                            Timber.e(
                                e, "Cannot parse ServingLineEnum: %s",
                                transportType.product().uppercase(Locale.getDefault()) + servingLineName
                            )
                        }

                        if (ofExEnum != null) {
                            getLineColor(ofExEnum, context, isBracketOrLine)
                        } else transportType.backgroundColor()
                    } else transportType.backgroundColor()

                } catch (e: Exception) {
                    Timber.e(
                        e,
                        "Failed to resolve transportation color for servingLineName: $servingLineName"
                    )
                    Color.BLACK
                }
            }
        }
    }

    /**
     * The cache key ignores backgroundColor, so the colour from the first call for a line stays
     * for later calls; S18 uses its own drawable resource.
     */
    private fun getBackgroundDrawable(
        ofExServingEnum: LineColor,
        backgroundColor: Int
    ): Drawable {

        val cachedDrawable = drawableCache[ofExServingEnum]
        if (cachedDrawable != null) return cachedDrawable

        if (ofExServingEnum == LineColor.S18) {
            val drawable = ContextCompat.getDrawable(context, R.drawable.s18Background)
            drawableCache[ofExServingEnum] = drawable!!
            return drawable
        }
        val radius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics
        )
        // Eight values are x and y radii for the four corners, each 12dp in pixels for the density
        // of the first view to build it.
        val radii = floatArrayOf(
            radius, radius, radius, radius,
            radius, radius, radius, radius
        )
        val shape = RoundRectShape(radii, null, null)
        val drawable: Drawable = ShapeDrawable(shape).apply {
            paint.color = backgroundColor
        }

        drawableCache[ofExServingEnum] = drawable
        return drawable
    }

}

package de.elnovel.mvgfahrinfo.muenchen.common.general.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.helpers.DensityUtil
import app.helpers.ThemeHelper
import de.elnovel.mvgfahrinfo.muenchen.R

/**
 * A list item with an optional icon or image, a label, a description and a control on the right side.
 */
open class BasicItemView<CONTROL : View> : RelativeLayout {

    private var labelView: TextView? = null
    private lateinit var descriptionView: TextView
    private lateinit var contentLayout: RelativeLayout
    private lateinit var controlContainer: RelativeLayout

    /**
     * A control to display on the right side. Falls back to a chevron if not set.
     */
    private var control: CONTROL? = null

    /**
     * A TextView in which an icon of the icon font is shown.
     */
    private lateinit var iconTextView: TextView

    /**
     * A text to be drawn as an icon
     */
    private var iconText: String? = null

    /**
     * Size of the icon in pixels.
     */
    private var iconSize = 0f

    /**
     * Icon color. Default value is [Color.BLACK]
     */
    private var iconColor = 0

    /**
     * Text color of the chevron. If -1, the default tint is used.
     */
    private var tintColor = -1

    /**
     * The title or main text of the item
     */
    private var itemText: String? = null

    private var imageView: ImageView? = null

    private var imageBitmap: Bitmap? = null

    /**
     * Sets if this item has an icon font as its icon. Is set if a non-empty icon text has been set with
     * [setIconText]
     */
    private var hasIconText = false

    /**
     * The description which will be shown as a subtext of the title
     */
    private var description: String? = null

    private var iconContainer: RelativeLayout? = null
    private var sideMargin: Int? = null

    /**
     * Image resource ID for the imageView/iconTextView
     */
    private var imageResource = 0

    /**
     * Defines which of the two chevron glyphs is shown.
     */
    private var expanded = false

    /**
     * Defines if the image resource is an animation.
     */
    private var animated = false

    /**
     * Height in pixels of both labels from which on the control is aligned to the top.
     */
    private var minRowHeight = 0

    private var imageSize: Int? = null

    /**
     * @param context    The context this is active in.
     * @param attributes The attributes for this View.
     */
    constructor(
            context: Context,
            attributes: AttributeSet
    ) : super(
            context,
            attributes
    ) {
        // Only reads attributes here; the first updateViews runs from onFinishInflate, once the
        // XML inflation of this view has finished.
        initView(
                context,
                attributes
        )
    }

    /**
     * @param context   The context this is active in.
     * @param itemLabel The label of the item
     * @param control   An optional view, which shall be placed on the right side of the item. If no control is set, a
     * chevron will be the fallback.
     */
    constructor(
            context: Context,
            itemLabel: String?,
            control: CONTROL?
    ) : this(
            context,
            itemLabel,
            null,
            null,
            null,
            32f,
            control,
            0,
            false
    )

    /**
     * @param context    The context this is active in.
     * @param itemLabel  The label of the item.
     * @param itemDetail The detail text of the item.
     * @param control    An optional view, which shall be placed on the right side of the item. If no control is set, a
     * chevron will be the fallback.
     */
    constructor(
            context: Context,
            itemLabel: String?,
            itemDetail: String?,
            control: CONTROL?
    ) : this(
            context,
            itemLabel,
            itemDetail,
            null,
            null,
            32f,
            control,
            0,
            false
    )

    /**
     * @param context    The context this is active in.
     * @param itemLabel  The label of the item.
     * @param itemDetail The detail text of the item.
     * @param iconText   a string representation of the the icon symbol from the icon font.
     * @param control    An optional view, which shall be placed on the right side of the item. If no control is set, a
     * chevron will be the fallback.
     */
    constructor(
            context: Context,
            itemLabel: String?,
            itemDetail: String?,
            iconText: String?,
            control: CONTROL?
    ) : this(
            context,
            itemLabel,
            itemDetail,
            iconText,
            null,
            32f,
            control,
            0,
            false
    )

    /**
     * @param context    The context this is active in.
     * @param itemLabel  The label of the item.
     * @param imgResource The resource for the item view.
     * @param isAnimated Is the resource animated.
     * @param control    An optional view, which shall be placed on the right side of the item. If no control is set, a
     * chevron will be the fallback.
     */
    constructor(
            context: Context,
            itemLabel: String?,
            imgResource: Int,
            isAnimated: Boolean = false,
            control: CONTROL?
    ) : super(context) {
        // Fields must be set before initView, because initView reads control to choose between the
        // custom control and the chevron.
        this.itemText = itemLabel
        this.iconSize = 32f
        this.control = control
        this.imageResource = imgResource
        this.animated = isAnimated
        // onFinishInflate is only called for views inflated from XML, so views built in code
        // refresh themselves here.
        initView(context, null)
        updateViews()
    }

    /**
     * @param context               The context this is active in.
     * @param itemLabel             The label of the item.
     * @param itemDetail            The detail text of the item.
     * @param iconText              a string representation of the the icon symbol from the icon font.
     * @param iconColor             Icon color. Default value is [Color.BLACK]
     * @param iconSize              Size of the icon.
     * @param control               An optional view, which shall be placed on the right side of the item. If no control
     * is set, a chevron will be the fallback.
     * @param imageResource         The resource ID if the [imageView] for this item view should be set.
     * @param animated              Is the [imageResource] animated. If true, the image will be shown as an background
     * resource, otherwise the image will be shown as source of the [imageView].
     */
    constructor(
            context: Context,
            itemLabel: String?,
            itemDetail: String?,
            iconText: String?,
            iconColor: Int?,
            iconSize: Float,
            control: CONTROL?,
            imageResource: Int = 0,
            animated: Boolean = false
    ) : super(context) {
        // As above, initView depends on control and on these fields being set first.
        this.iconText = iconText
        this.iconSize = iconSize
        this.iconColor = iconColor ?: Color.BLACK
        this.itemText = itemLabel
        this.description = itemDetail
        // An empty icon text counts as no icon text, so the image or bitmap branches of
        // updateViews can apply.
        this.hasIconText = iconText != null && iconText.isNotEmpty()
        this.control = control
        this.imageResource = imageResource
        this.animated = animated
        initView(context, null)
        updateViews()
    }

    /**
     * Does the view initialization: loads the layout file, processes custom attributes, etc.
     *
     * @param context    The context where the view is loaded.
     * @param attributes The [AttributeSet] from the [Context].
     */
    private fun initView(
            context: Context,
            attributes: AttributeSet?
    ) {

        // The dimension resource is the default. It is resolved before the attributes so that it
        // can serve as the fallback for the sideMargin attribute, which is why the !! there holds.
        if (null == sideMargin) {
            sideMargin = resources.getDimensionPixelSize(R.dimen.sideMargin)
        }

        if (null != attributes) {
            val styleable = context.theme.obtainStyledAttributes(
                    attributes,
                    R.styleable.BasicItemView,
                    0,
                    0
            )
            // The finally block recycles the TypedArray even if reading an attribute throws.
            try {
                iconText = styleable.getString(R.styleable.BasicItemView_iconText)
                hasIconText = iconText != null && iconText != ""
                // The fallback 32 is already in pixels, because getDimensionPixelSize returns its
                // default unconverted.
                iconSize = styleable.getDimensionPixelSize(
                                                                                                    R.styleable.BasicItemView_iconSize,
                                                                                                    32
                                                                                            ).toFloat()
                iconColor = styleable.getColor(
                                                                                                        R.styleable.BasicItemView_iconColor,
                                                                                                        Color.BLACK
                                                                                                )
                itemText = styleable.getString(R.styleable.BasicItemView_itemText)
                description = styleable.getString(R.styleable.BasicItemView_description)
                imageResource = styleable.getInteger(
                        R.styleable.BasicItemView_imageResource,
                        0
                )
                animated = styleable.getBoolean(
                        R.styleable.BasicItemView_animated,
                        false
                )
                // -1 means "use the default tint" in createChevron.
                tintColor = styleable.getColor(R.styleable.BasicItemView_tintColor, -1)
                sideMargin = styleable.getDimensionPixelSize(
                        R.styleable.BasicItemView_sideMargin,
                        sideMargin!!
                )
            } finally {
                styleable.recycle()
            }
        }

        // 115 dp converted to pixels, e.g. 230 px at density 2.0. It is the combined label height
        // from which the control moves to the top.
        minRowHeight = (115 * context.resources.displayMetrics.density).toInt()

        // With this as root, the layout is attached to this view, so rootView is this view itself.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(
                R.layout.basicItemLayout,
                this
        )
        // We need to access this container to align it in [updateViews].
        controlContainer = rootView.findViewById(R.id.controlContainerId)
        // We need to access the layout of the control container to resize it depending on the control view width
        // and ensure the labels do not overlap.
        val controlContainerLayoutParams = controlContainer.layoutParams as LayoutParams
        controlContainer.layoutParams = controlContainerLayoutParams

        contentLayout = rootView.findViewById(R.id.contentLayoutId)
        iconContainer = contentLayout.findViewById(R.id.iconContainerId)

        // Add the chevron if no custom control is set.
        if (null != control) {

            controlContainer.addView(control)

        } else {

            // A chevron is added only when no control was passed in; setControl replaces it later.
            val chevron: TextView = createChevron(context)
            controlContainer.addView(chevron)
            // Gather exact chevron width...
            val exactChevronWidth = (chevron.textSize * 1.2f).toInt()
            controlContainerLayoutParams.width = exactChevronWidth
            // ...and set it for the container.
            controlContainer.layoutParams = controlContainerLayoutParams

            // Add right padding on the content layout equal to the chevron width to ensure that text views are inside
            // the safe area.
            contentLayout.setPadding(
                    0,
                    0,
                    exactChevronWidth,
                    0
            )
        }

        // We need to access these elements after loading inflating this view to make changes to their texts.
        iconTextView = findViewById(R.id.iconTextId)
        labelView = findViewById(R.id.labelId)
        descriptionView = findViewById(R.id.descriptionId)
        imageView = findViewById(R.id.imageId)

        setBackgroundResource(R.drawable.itemBackground)
    }

    /**
     * Set the given control to the inner view. Creates the control container with one view, sets appropriate layout
     * parameters and also adjusts content padding. In contrast to [setControl] it does not
     * update views, so it can be used if views are not initialized yet but we need to show the control.
     *
     * @param control the control to show
     */
    private fun setControlWithoutViewRefresh(control: View) {
        // Removes the chevron or any earlier control, so the container holds exactly one view.
        controlContainer.removeAllViews()
        controlContainer.addView(control)
        // The container width comes from the dimension resource, not from the control's own size,
        // so controls should fit that width.
        val controlWidth = resources.getDimensionPixelSize(R.dimen.controlWidth)
        val controlContainerLayoutParams = controlContainer.layoutParams as LayoutParams
        controlContainerLayoutParams.width = controlWidth
        controlContainer.layoutParams = controlContainerLayoutParams
        // Right padding equal to the control width keeps the labels from running under the
        // control.
        contentLayout.setPadding(
                0,
                0,
                controlWidth,
                0
        )
    }

    /**
     * Create and return the chevron icon view dependent on [expanded]
     *
     * @param context    The context to use.
     * @return Returns the created chevron.
     */
    protected fun createChevron(context: Context): IconFontTextView {
        // The two strings are glyphs of the icon font, and expanded selects between them.
        val icon = if (expanded) "\uf121" else "\uf140"
        val chevron = IconFontTextView.createWithDefaultSize(
                icon,
                context
        )
        // -1 is also the int value of opaque white, so a white tint is treated as unset and gets
        // the default tint.
        if (tintColor != -1) {
            chevron.setTextColor(tintColor)
        } else {
            chevron.setTextColor(
                    ContextCompat.getColor(
                            context,
                            R.color.defaultTint
                    )
                                                                                                                        )
        }
        chevron.gravity = Gravity.END // Right alignment
        return chevron
    }

    /**
     * Refresh the view visibility and text.
     */
    protected fun updateViews() {
        // A null description hides the description view, and a non-null one shows it.
        if (null != description) {
            if (descriptionView.text !== description) {
                descriptionView.text = description
                descriptionView.visibility = VISIBLE
            }
        } else {
            descriptionView.takeIf { it.text != null }?.visibility = GONE
        }

        // Blank labels, such as whitespace only, hide the label view entirely.
        if (null != itemText && !itemText!!.isBlank()) {
            labelView!!.visibility = VISIBLE
            labelView!!.text = itemText
            // The size is set in pixels because the dimension is already resolved to pixels. Using
            // the default SP unit would scale it a second time.
            labelView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.labelTextSize).toFloat())
        } else {
            labelView!!.visibility = GONE
        }

        val controlContainerLayoutParams = controlContainer.layoutParams as RelativeLayout.LayoutParams
        // Both heights are measured as if wrapped at screen width, independent of the current
        // layout pass.
        if (measureHeight(descriptionView) + measureHeight(labelView!!) >= minRowHeight) {
            // The labels are too high, so align the control to the top.
            controlContainerLayoutParams.addRule(ALIGN_PARENT_TOP, TRUE)
            controlContainerLayoutParams.removeRule(CENTER_VERTICAL)
        } else {
            // There's enough space for the labels, so center the control vertically.
            controlContainerLayoutParams.addRule(
                    CENTER_VERTICAL,
                    TRUE
                                                )
            controlContainerLayoutParams.removeRule(ALIGN_PARENT_TOP)
        }

        // Only one icon source is shown, in this order of priority: icon text, static image
        // resource, animated resource, bitmap. A bitmap is shown only while imageResource is 0.
        if (hasIconText) {
            if (null != iconText) {
                iconTextView.text = iconText
                iconTextView.visibility = VISIBLE
            } else {
                iconTextView.visibility = GONE
                sideMargin = 0
            }

            iconTextView.setTextColor(
                    iconColor
                                                                                                                                       )
            iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize)
        } else if (imageResource != 0 && !animated) {
            iconTextView.visibility = GONE
            imageView!!.setImageResource(imageResource)
            imageView!!.visibility = VISIBLE
            applyImageSize()
        } else if (imageResource != 0 && animated) {
            // The animation is run as the background of the icon text view. The resource must be
            // an AnimationDrawable, or the cast on the next line throws ClassCastException.
            val tv: IconFontTextView = findViewById(R.id.iconTextId)
            tv.setBackgroundResource(imageResource)
            val frameAnimation = tv.background as AnimationDrawable
            frameAnimation.start()
            iconTextView.visibility = VISIBLE
            ThemeHelper.disableForceDark(iconTextView)
        } else if (imageBitmap != null) {
            imageView!!.setImageBitmap(imageBitmap)
            imageView!!.visibility = VISIBLE
            applyImageSize()
        } else {
            sideMargin = 0
        }

        // The margin, already in pixels, is applied as the icon container's left margin.
        // When it is null, the layout's own margin stays.
        sideMargin?.let {
            val iconContainerPosition = iconContainer!!.layoutParams as LayoutParams
            iconContainerPosition.leftMargin = it
            iconContainer!!.layoutParams = iconContainerPosition
        }
    }

    /** Gives the image view the set imageSize, for a resource and a bitmap alike. */
    private fun applyImageSize() {
        if (imageSize != null) {
            val imageLayoutParams = imageView!!.layoutParams as LayoutParams
            imageLayoutParams.width = DensityUtil.dpToPx(context, imageSize!!.toFloat()).toInt()
            imageLayoutParams.height = DensityUtil.dpToPx(context, imageSize!!.toFloat()).toInt()

            // Centres the image in a 40 dp box. For example, imageSize 24 gives 8 dp on every
            // side, and 24 + 2 × 8 = 40.
            val margin = DensityUtil.dpToPx(context, ((40 - imageSize!!) / 2).toFloat()).toInt()
            imageLayoutParams.setMargins(margin, margin, margin, margin)
            imageView!!.layoutParams = imageLayoutParams
        }
    }


    /**
     * Changes the item image to the given bitmap. No icon text will be shown.
     *
     * @param imgBitmap the bitmap to be set
     * @param size      optional image size in dips
     */
    fun setImgBitmap(imgBitmap: Bitmap, size: Int? = null) {
        // Clearing hasIconText lets the bitmap branch apply, but an imageResource other than 0
        // still takes precedence.
        this.imageBitmap = imgBitmap
        this.hasIconText = false
        this.imageSize = size

        updateViews()
    }

    /**
     * Changes the item image to the given resource. No icon text will be shown.
     *
     * @param imgResource The resource ID of the item.
     * @param isAnimated  Is the resource animated.
     * @param size        optional image size in dips
     */
    fun setImgResource(imgResource: Int, isAnimated: Boolean = false, size: Int? = null) {
        // Clearing hasIconText lets the resource branches apply, even if an icon text was set
        // earlier.
        this.imageResource = imgResource
        this.hasIconText = false
        this.animated = isAnimated
        this.imageSize = size

        updateViews()
    }

    /**
     * Can be null after setLabelTextView(null).
     */
    val labelTextView: TextView?
        get() = labelView

    /**
     * Trigger first update of the view.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // This is the first refresh for views inflated from XML, after the XML constructor has
        // read the attributes.
        updateViews()
    }

    /**
     * @param control A control **without any margins**.
     */
    fun setControl(control: View) {
        // The container is rebuilt first, so that updateViews aligns the new control.
        setControlWithoutViewRefresh(control)
        updateViews()
    }

    /**
     * @param descText description of the item
     */
    fun setDescription(descText: String) {
        this.description = descText
        updateViews()
    }

    /**
     * @param iconSize size of the icon
     */
    fun setIconSize(iconSize: Float) {
        this.iconSize = iconSize
        updateViews()
    }

    /**
     * Changes the icon view to an icon with the given icon text.
     *
     * @param iconText a string representation of the the icon symbol from the icon font.
     */
    fun setIconText(iconText: String) {
        // The icon text takes precedence over any image resource or bitmap from now on.
        this.iconText = iconText
        hasIconText = true
        updateViews()
    }

    /**
     * Changes the label text.
     *
     * @param itemText the new label of the item.
     */
    fun setItemText(itemText: String) {
        this.itemText = itemText
        updateViews()
    }

    fun setLabelTextView(labelTextView: TextView?) {
        // This does not refresh the view. Passing null makes the next updateViews throw
        // NullPointerException, because it dereferences labelView with !!.
        this.labelView = labelTextView
    }

    /**
     * Handles measuring of [TextView]s.
     */
    companion object TextMeasurer {
        /**
         * Width is capped at the screen width and height is unconstrained, so the result is the
         * height the text needs when wrapped to the screen.
         */
        fun measureHeight(textView: TextView): Int {
            val context = textView.context
            textView
                    .measure(
                            View.MeasureSpec
                                    .makeMeasureSpec(
                                            DensityUtil.getScreenSize(context).first.toInt(),
                                            View.MeasureSpec.AT_MOST
                                    ), View.MeasureSpec
                            .makeMeasureSpec(
                                    0,
                                    View.MeasureSpec.UNSPECIFIED
                            )
                    )

            return textView.measuredHeight
        }
    }
}

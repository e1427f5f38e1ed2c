/*
 * Shows one page of a multi-page what's-new sequence: a numbered title, an image and an HTML
 * description with clickable links. create packs the page position and three resource ids into the
 * arguments bundle, and onCreate reads them back and logs a screen event. onCreateView inflates
 * the layout and keeps the widgets, and onActivityCreated fills them, so text and image are set
 * only after the views exist. onDestroyView recycles the shown bitmap and drops the widget
 * references.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.whatsnew

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Bitmaps
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker

class WhatsNewPageFragment : Fragment() {
    private var pageNumber: Int = 0
    private var pageCount: Int = 0
    private var titleResId: Int = 0
    private var descriptionResId: Int = 0
    private var imageResId: Int = 0

    private var titleTextView: TextView? = null
    private var imageView: ImageView? = null
    private var descTextView: TextView? = null

    private val app: App
        get() = activity!!.application as App


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must have been set, as create does, or the !! throws; a missing key reads as
        // 0.
        pageNumber = this.arguments!!.getInt(ARG_PAGE_NUMBER)
        pageCount = this.arguments!!.getInt(ARG_PAGE_COUNT)
        descriptionResId = this.arguments!!.getInt(ARG_DESC_ID)
        imageResId = this.arguments!!.getInt(ARG_IMG_ID)
        // pageNumber stays zero-based in the tracked name, so the first of five pages is logged as
        // 0(5) while its title shows 1.
        titleResId = this.arguments!!.getInt(ARG_TITLE_ID)

        // Screen name with version and page position
        EventTracker.trackScreen("whats_new_page/6.1.1_238/" + pageNumber + "(" + pageCount + ")")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val itemRoot = inflater.inflate(R.layout.whats_new_item_fragment, container, false) as ViewGroup

        // Save the view widgets to fields
        titleTextView = itemRoot.findViewById<View>(R.id.whats_new_item_title) as TextView
        imageView = itemRoot.findViewById<View>(R.id.whats_new_item_image) as ImageView
        imageView!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null) // Render with a software layer
        // Set up description view with click listener toggling its transparency
        descTextView = itemRoot.findViewById<View>(R.id.whats_new_item_description) as TextView
        // Starts slightly transparent, at 0.90.
        descTextView!!.alpha = ITEM_DESCRIPTION_BACKGROUND_ALPHA
        // Each tap toggles the alpha: 0.90 becomes 1, and 1 goes back to 0.90.
        descTextView!!.setOnClickListener { view ->
            if (view.alpha < 1) {
                view.alpha = 1f
            } else {
                view.alpha = ITEM_DESCRIPTION_BACKGROUND_ALPHA
            }
        }
        // Lets the links built by HtmlCompat.fromHtml respond to taps.
        descTextView!!.movementMethod = LinkMovementMethod.getInstance()

        return itemRoot
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // pageNumber is shifted to one-based for display, e.g. pageNumber 0 with pageCount 3
        // passes 1 and 3 to the format string.
        val prefix = getString(R.string.whats_new__title_prefix, (pageNumber + 1), pageCount)

        // The prefix is joined straight onto the title, and no separator is added here.
        titleTextView!!.text = prefix + this.getString(titleResId)
        // Use HtmlCompat functionality to create clickable links etc.
        descTextView!!.text = HtmlCompat.fromHtml(this.getString(descriptionResId), 0)


        loadBitmap()
    }

    private fun loadBitmap() {
        val res = this.resources
        // The screen width is passed as both the target width and the target height for decoding.
        val screenWidth = res.displayMetrics.widthPixels
        val bitmap = Bitmaps.decodeSampledBitmapFromResource(res, imageResId, screenWidth, screenWidth)

        // Load bitmap with best sample size
        this.imageView!!.setImageBitmap(bitmap)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Recycle the screen image etc.
        val iView = this.imageView
        if (iView != null) {
            // Only a BitmapDrawable has a bitmap to recycle; any other drawable is left as is.
            if (iView.drawable is BitmapDrawable) {
                (iView.drawable as BitmapDrawable).bitmap.recycle()
            }
        }
        // Cleared so the fragment keeps no reference to the destroyed view hierarchy; the next
        // onCreateView sets them again.
        this.imageView = null
        this.descTextView = null
        this.titleTextView = null
    }

    companion object {
        /**
         * Bundle keys shared by create and onCreate; both sides must use the same constant.
         */
        val ARG_PAGE_NUMBER = "pageNumber"
        val ARG_PAGE_COUNT = "pageCount"
        val ARG_IMG_ID = "imageResId"
        val ARG_TITLE_ID = "titleResId"
        val ARG_DESC_ID = "descriptionResId"
        val ITEM_DESCRIPTION_BACKGROUND_ALPHA = 0.90f

        /**
         * pageNumber counts from zero, since the title shows it plus one; the three ids are
         * resource ids resolved later with getString and the bitmap decoder.
         */
        fun create(
            pageNumber: Int,
            pageCount: Int,
            titleResId: Int,
            imgResId: Int,
            descResId: Int
        ): WhatsNewPageFragment {
            val fragment = WhatsNewPageFragment()

            val args = Bundle()
            args.putInt(ARG_PAGE_COUNT, pageCount)
            args.putInt(ARG_PAGE_NUMBER, pageNumber)
            args.putInt(ARG_IMG_ID, imgResId)
            args.putInt(ARG_TITLE_ID, titleResId)
            args.putInt(ARG_DESC_ID, descResId)
            fragment.arguments = args

            return fragment
        }
    }
}

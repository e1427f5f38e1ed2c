/*
 * Shows a non-cancelable dialog that walks the user through tour pages in a ViewPager2 with a
 * circle indicator. The presenter is built with this view, is told when the dialog is shown and
 * dismissed, and delivers content by assigning pages: the first assignment hides the loading view
 * and creates the adapter, and later ones update that adapter. show() decides whether the tour
 * appears at all, keeps the shared ValviNor.isTourVisible flag in step, and tells the caller
 * through the callback whether the dialog was displayed. The skip and next buttons move through
 * the pages, and the start button dismisses the dialog.
 */
package de.elnovel.mobitick.view.tour

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickTour
import de.elnovel.mobitick.view.CoroutineViewScope
import de.elnovel.mobitick.view.DefaultCoroutineViewScope
import de.elnovel.mobitick.view.widget.IconView
import me.relex.circleindicator.CircleIndicator3

class TourViewImpl(context: Context,
                   private val lifecycleOwner: LifecycleOwner,
                   private val tour: MobitickTour):
        Dialog(context, R.style.MTAppTheme_TourDialog), TourView,
        CoroutineViewScope by DefaultCoroutineViewScope(lifecycleOwner) {

    /**
     * Declared before the init block, so it is already assigned when initTourView registers the
     * show listener that calls it.
     */
    private val presenter: TourPresenter = TourPresenter(context, this, tour)

    override var pages: List<TourPage> = emptyList()
        set(value) {
            field = value
            initUpdatePager(value)
        }

    init {
        initTourView()
        // Skip jumps straight to the last page
        findViewById<View>(R.id.skip).setOnClickListener {
            // If no adapter is set yet, this jumps to item 0.
            findViewById<ViewPager2>(R.id.pager).setCurrentItem(
                findViewById<ViewPager2>(R.id.pager).adapter?.let { it.itemCount - 1 } ?: 0,
                true
            )
        }
        findViewById<View>(R.id.next).setOnClickListener {
            next()
        }
        findViewById<View>(R.id.button_start).setOnClickListener {
            close()
        }
        // The start label is formatted from a string resource with the configured app name.
        findViewById<TextView>(R.id.button_start).setText(
            context.getString(
                R.string.mt_tour_start,
                ValviNor.services.config.appName
            )
        )
    }

    /**
     * Holder for a page with a switch and collapsible detail text; the small icon and its caption
     * both expand or collapse the details.
     */
    class PermissionPageHolder(var view: View): PageViewHolder(view) {
        var image: ImageView = view.findViewById(R.id.image)
        var headline: TextView = view.findViewById(R.id.headline)
        var checkText: TextView = view.findViewById(R.id.check_text)
        var infoText: TextView = view.findViewById(R.id.info_text)
        var toggle: IconView = view.findViewById(R.id.toggle)
        var toggleInfo: TextView = view.findViewById(R.id.toggle_info)
        var infoDetails: TextView = view.findViewById(R.id.info_details)
        var check: SwitchCompat = view.findViewById(R.id.check)

        private fun toggle(target: View) {
            target.visibility = if (target.visibility == View.GONE) View.VISIBLE else View.GONE
        }

        private fun toggleDetails() {
            toggle(infoDetails)
            // Runs after the visibility flip, so the icon shows the new state: down while details
            // are hidden, up while they are shown.
            toggle.setText(if (infoDetails.visibility == View.GONE) {
                view.resources.getText(R.string.mt_icon_down)
            } else {
                view.resources.getText(R.string.mt_icon_up)
            })
        }

        fun initEventHandling(initialCheckState: Boolean, checkChange: (isChecked: Boolean) -> Unit) {
            check.isChecked = initialCheckState
            check.setOnCheckedChangeListener { compoundButton, b ->
                checkChange(b)
            }
            // Lets links inside the detail text respond to taps.
            infoDetails.movementMethod = LinkMovementMethod.getInstance()
            toggle.setOnClickListener {
                toggleDetails()
            }
            toggleInfo.setOnClickListener {
                toggleDetails()
            }
        }
    }

    class TourPageHolder(var view: View): PageViewHolder(view) {
        var image: ImageView = view.findViewById(R.id.image)
        var headline: TextView = view.findViewById(R.id.headline)
        var text: TextView = view.findViewById(R.id.text)
        var button: Button = view.findViewById(R.id.button)
        var mloginbutton: ImageView = view.findViewById(R.id.mloginbutton)
        var checked: ImageView = view.findViewById(R.id.checked)
    }

    /**
     * Common base type, so one adapter can hold both page holder kinds.
     */
    open class PageViewHolder(view: View): RecyclerView.ViewHolder(view)

    private fun initPager(pages: List<TourPage>) {
        findViewById<View>(R.id.loading).visibility = View.GONE
        val adapter = TourPageAdapter(pages)
        findViewById<ViewPager2>(R.id.pager).adapter = adapter
        findViewById<CircleIndicator3>(R.id.circle_indicator).setViewPager(findViewById(R.id.pager))
        /**
         * Compares against the adapter captured above. For example, with 4 pages, position 3 hides
         * the button bar and shows start, and positions 0 to 2 do the reverse. INVISIBLE keeps the
         * bar's layout space while GONE drops it.
         */
        findViewById<ViewPager2>(R.id.pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (position == adapter.itemCount - 1) {
                    findViewById<View>(R.id.button_bar).visibility = View.INVISIBLE
                    findViewById<View>(R.id.button_start).visibility = View.VISIBLE
                } else {
                    findViewById<View>(R.id.button_bar).visibility = View.VISIBLE
                    findViewById<View>(R.id.button_start).visibility = View.GONE
                }
            }
        })
    }

    @SuppressLint("Deprecation")
    private fun initTourView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Below API 30 the soft keyboard resizes the window; from API 30 the decor fits the system
        // windows instead.
        if (Build.VERSION.SDK_INT < 30) {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        } else {
            window?.setDecorFitsSystemWindows(true)
        }
        // Back and outside taps cannot dismiss the dialog, so it closes only through close().
        setCancelable(false)
        setContentView(R.layout.tour_view)
        setOnShowListener {
            presenter.onAttached()
        }
    }

    private fun initUpdatePager(pages: List<TourPage>) {
        // The loading view doubles as a flag: once initPager has hidden it, later page lists
        // update the existing adapter.
        if(findViewById<View>(R.id.loading).visibility == View.GONE) {
            updatePager(pages)
        } else {
            initPager(pages)
        }
    }

    private fun updatePager(pages: List<TourPage>) {
        (findViewById<ViewPager2>(R.id.pager).adapter as TourPageAdapter).update(pages)
    }

    override fun close() {
        dismiss()
    }

    override fun next() {
        // ViewPager2 clamps the index, so pressing next on the last page stays there.
        findViewById<ViewPager2>(R.id.pager).setCurrentItem(
            findViewById<ViewPager2>(R.id.pager).currentItem + 1,
            true
        )
    }

    override fun show(finished: ((proceed: Boolean) -> Unit)?) {
        // For NONE or an already seen tour the dialog is never shown, and the callback gets false.
        if (tour == MobitickTour.NONE || presenter.hasTourAlreadySeen(tour)) {
            ValviNor.isTourVisible.set(false)
            finished?.let{it(false)}
            return
        }
        // Registered before showing, so any dismissal detaches the presenter, clears the flag and
        // reports true.
        setOnDismissListener {
            presenter.onDetached()
            ValviNor.isTourVisible.set(false)
            finished?.let{it(true)}
        }
        // The flag is set before super.show(), and the show listener then calls
        // presenter.onAttached().
        ValviNor.isTourVisible.set(true)
        super.show()
    }
}

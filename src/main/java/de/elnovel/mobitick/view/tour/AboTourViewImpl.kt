/*
 * A dialog that shows a tour as swipeable pages in a ViewPager2 and cannot be cancelled by the
 * user. Setting pages is the only way the pager gets content: the first assignment builds the
 * adapter and indicator, and later ones update that adapter. The presenter starts when the dialog
 * is shown and stops when the done button is tapped. Each page selection restyles the shared
 * button bar through configurePageScreen. show(finished) decides whether the dialog appears at all
 * and reports that choice to the caller.
 */
package de.elnovel.mobitick.view.tour

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.MobitickTour
import me.relex.circleindicator.CircleIndicator3
import kotlinx.coroutines.CoroutineScope

class AboTourViewImpl(
    context: Context,
    override val viewScope: CoroutineScope,
    private val tour: MobitickTour,
    private val forceShow: Boolean = false,
) : Dialog(
    context,
    R.style.MTAppTheme_TourDialog
), TourView {

    override var pages: List<TourPage> = listOf()
        set(value) {
            field = value
            // This runs on every assignment, so assigning a new list reuses the existing adapter
            // once the pager has been built.
            initUpdatePager(value)
        }

    /**
     * This is built before the init block, so the presenter receives this dialog before its window
     * and layout are set up.
     */
    private val presenter = AboTourPresenter (context, this, tour)

    init {
        initAboTourWindow()
    }

    private fun back() {
        // On the first page (index 0) this does nothing, so back never moves to a negative index.
        if (findViewById<ViewPager2>(R.id.pager).currentItem > 0) {
            findViewById<ViewPager2>(R.id.pager).setCurrentItem(
                findViewById<ViewPager2>(R.id.pager).currentItem - 1, true
            )
        }
    }

    @SuppressLint("Deprecation")
    private fun initAboTourWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Below API 30 the window resizes for the soft keyboard; from API 30 on, the decor fits
        // the system windows instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        } else {
            window?.setDecorFitsSystemWindows(true)
        }
        // Back presses and touches outside the dialog do not dismiss it, so it closes through
        // close().
        setCancelable(false)
        // The layout must be set before the findViewById calls below; otherwise they return null
        // and the listener setup fails.
        setContentView(R.layout.abo_tour_view)
        // onAttached runs on every show, not once per instance.
        setOnShowListener { presenter.onAttached() }
        findViewById<View>(R.id.back).setOnClickListener { back() }
        findViewById<View>(R.id.next).setOnClickListener { next() }
        findViewById<View>(R.id.done).setOnClickListener {
            // The presenter is detached before dismiss, so it is already stopped when the dismiss
            // listener reports to the caller.
            presenter.onDetached()
            close()
        }
    }

    private fun initPager(pages: List<TourPage>) {
        // Hiding the loading view also marks the pager as built; initUpdatePager checks this
        // visibility as its flag.
        findViewById<View>(R.id.loading).visibility = View.GONE
        val adapter = AboTourPageAdapter(this@AboTourViewImpl, pages)
        findViewById<ViewPager2>(R.id.pager).adapter = adapter
        findViewById<CircleIndicator3>(R.id.circle_indicator).setViewPager(
            findViewById(
                R.id.pager
            )
        )
        // onPageSelected restyles the dialog for the page at that index in the list passed to this
        // call.
        findViewById<ViewPager2>(R.id.pager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                pages[position].configurePageScreen(this@AboTourViewImpl)
            }
        })
    }

    private fun initUpdatePager(pages: List<TourPage>) {
        // If the loading view is GONE, initPager has already run, so only the adapter's data is
        // replaced.
        if (findViewById<View>(R.id.loading).visibility == View.GONE) {
            updatePager(pages)
        } else {
            initPager(pages)
        }
    }

    private fun updatePager(pages: List<TourPage>) {
        (findViewById<ViewPager2>(R.id.pager).adapter as AboTourPageAdapter).update(
            pages
        )
    }

    open class AboViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class AboTourTransparentViewHolder(var view: View) : AboViewHolder(view)

    class AboTourViewHolder(var view: View) : AboViewHolder(view) {
        var image: ImageView = view.findViewById(R.id.image)
        var headline: TextView = view.findViewById(R.id.headline)
        var content: TextView = view.findViewById(R.id.abo_tour_content)
    }

    class AboTourSwitchesViewHolder(var view: View) : AboViewHolder(view) {
        var image: ImageView = view.findViewById(R.id.image)
        var headline: TextView = view.findViewById(R.id.headline)
        var toggleLayout: ConstraintLayout =
            view.findViewById(R.id.toggleButtonLayout)
        var toggleEmailNotification: SwitchCompat =
            view.findViewById(R.id.toggleEmailNotification)
        var toggleInAppNotification: SwitchCompat =
            view.findViewById(R.id.toggleInAppNotification)

    }

    override fun close() {
        dismiss()
    }

    override fun next() {
        findViewById<ViewPager2>(R.id.pager).setCurrentItem(
            findViewById<ViewPager2>(R.id.pager).currentItem + 1, true
        )
    }

    override fun show(finished: ((Boolean) -> Unit)?) {
        // Example: with forceShow false and a tour already seen, finished(false) is called and
        // nothing is shown. An unseen tour other than NONE is shown, and finished(true) fires on
        // dismiss.
        if ( forceShow ) {
            // The listener is registered before show(), so any dismissal after this point reports
            // true.
            setOnDismissListener { finished?.invoke(true) }
            show()
            return
        }
        if ( tour == MobitickTour.NONE ) {
            finished?.invoke(false)
            return
        }
        if ( presenter.hasTourAlreadySeen( tour ) ) {
            finished?.invoke(false)
            return
        }
        setOnDismissListener { finished?.invoke(true) }
        show()

    }
}

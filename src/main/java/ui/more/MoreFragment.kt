/*
 * Builds the more screen from MoreViewModel data. onCreateView links TabLayout and ViewPager in
 * both directions, then observes the tabs, spinner and footer LiveData. Tab data becomes custom
 * tab views plus a TabPagerAdapter whose events go to MoreActionHandler. The binding exists only
 * between onCreateView and onDestroyView, so the handlers check it for null and ignore updates
 * outside that span. onDestroyView removes the three observers, which are kept as fields so the
 * same instances can be removed.
 */
package ui.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.prefs.AppPreferences
import app.resourceids.ResourceIdsSetA
import com.google.android.material.tabs.TabLayout
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.more.MoreEvent as Event
import de.elnovel.mvgfahrinfo.muenchen.more.MoreActionHandler
import de.elnovel.mvgfahrinfo.muenchen.more.model.TabData
import analytics.Analytics
import navigation.Screen
import navigation.ScreenNavigator
import databinding.FragmentMoreBinding
import databinding.TabItemBinding

/**
 * Shows the tabs of the more screen in a pager, together with a footer
 * and an optional rating row.
 */
class MoreFragment : BaseFragment() {
    /**
     * Null whenever no view exists; cleared in onDestroyView so the destroyed view hierarchy is
     * not held.
     */
    private var binding: FragmentMoreBinding? = null

    /**
     * Scoped to the activity, so the tab data outlives view recreation and is redelivered to the
     * new observers.
     */
    private val viewModel: MoreViewModel by activityViewModels()

    override fun getScreen(): Screen {
        return Screen.MORE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.trackScreen("more")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentMoreBinding.inflate(layoutInflater, container, false)
        this.binding = binding

        binding.tabLayout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(binding.viewPager))

        val onTabSelectedListener = TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout)
        // Primes the tab layout with page 0 before any page change happens, so the first tab
        // starts selected.
        onTabSelectedListener.onPageSelected(0)
        binding.viewPager.addOnPageChangeListener(onTabSelectedListener)

        // Keeps up to four pages on each side of the current one alive, so switching among up to
        // nine tabs does not recreate them.
        binding.viewPager.setOffscreenPageLimit(4)

        viewModel.tabs.observe(viewLifecycleOwner, tabsObserver)

        viewModel.spinner.observe(viewLifecycleOwner, spinnerObserver)
        viewModel.footer.observe(viewLifecycleOwner, footerObserver)

        setupRatingRow(binding.root)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.tabs.removeObserver(tabsObserver)
        viewModel.spinner.removeObserver(spinnerObserver)
        viewModel.footer.removeObserver(footerObserver)
        binding = null
    }

    /**
     * An empty list is ignored, leaving existing tabs and the spinner as they are. Otherwise tabs
     * and pager are rebuilt from the same list, so tab and page positions match, and the spinner
     * is hidden.
     */
    fun setTabs(value: List<TabData>) {
        val binding = binding
        if (binding == null) {
            return
        }
        if (value.isEmpty()) {
            return
        }

        val tabLayout = binding.tabLayout

        addTabs(tabLayout, value)

        binding.viewPager.setAdapter(TabPagerAdapter(value, this::handleEvent))

        binding.spinner.setVisibility(View.GONE)
    }

    private fun handleEvent(event: Event) {
        val activity = requireActivity()

        MoreActionHandler(activity).handleEvent(event)
    }

    private fun addTabs(tabLayout: TabLayout, tabs: List<TabData>) {
        // Clearing first keeps a repeated emission from appending a second set of tabs.
        tabLayout.removeAllTabs()

        val inflater = LayoutInflater.from(
            tabLayout.getContext()
        )
        for (tabData in tabs) {
            val tabItemBinding = TabItemBinding.inflate(inflater, tabLayout, false)
            tabItemBinding.icon.setText(tabData.icon)
            tabItemBinding.title.setText(tabData.title)

            val tab = tabLayout.newTab()
            tab.setCustomView(tabItemBinding.getRoot())
            tab.setTag(tabData)
            tabLayout.addTab(tab)
        }
    }

    private val tabsObserver: Observer<List<TabData>> =
        Observer { tabs: List<TabData> -> this.onTabDataChanged(tabs) }
    private val spinnerObserver: Observer<Boolean> =
        Observer { visible: Boolean -> this.setSpinnerVisible(visible) }

    private fun setSpinnerVisible(visible: Boolean) {
        val spinner = if (binding != null) binding!!.spinner else null
        if (spinner != null) {
            spinner.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }
    }

    private fun onTabDataChanged(tabs: List<TabData>) {
        setTabs(tabs)
    }

    private val footerObserver: Observer<Boolean> =
        Observer { visible: Boolean -> this.setContentVisible(visible) }

    private fun setContentVisible(visible: Boolean) {
        val contentView: View? = if (binding != null) binding!!.footer else null
        if (contentView != null) {
            contentView.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }
    }

    private fun setupRatingRow(rootView: View?) {
        val activity = getActivity()
        // Shown only while an activity is attached and the announcement flag is set in
        // AppPreferences.
        val showRatingRow = activity != null && AppPreferences.isEolAnnouncement(activity)
        if (rootView == null) {
            return
        }
        val ratingRow = rootView.findViewById<View>(ResourceIdsSetA.rating_row) as LinearLayout
        if (ratingRow == null) {
            return
        }
        ratingRow.setOnClickListener { view: View? -> this.openAppStore(view) }
        ratingRow.setVisibility(if (showRatingRow) View.VISIBLE else View.GONE)
    }

    private fun openAppStore(view: View?) {
        val context = requireContext()
        val packageManager = context.packageManager

        ScreenNavigator.openCompanionAppInfo(packageManager, context)
    }
}

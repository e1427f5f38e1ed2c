/*
 * Supplies one page per TabData to a ViewPager. Pages are cached per position in views:
 * instantiateItem inflates and binds a page only when none is cached. destroyItem detaches the
 * page's event handler and drops it from the cache, so a page brought back later is inflated anew.
 * Each page shows the tab's static items in a RecyclerView with dividers, loads the tab into
 * tabContentView, and forwards events to the handler given by the fragment.
 */
package ui.more

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.collection.ArrayMap
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.more.MoreEvent as Event
import de.elnovel.mvgfahrinfo.muenchen.more.MoreAdapter
import de.elnovel.mvgfahrinfo.muenchen.more.model.TabData
import databinding.TabPageBinding

class TabPagerAdapter(
    private val items: List<TabData>,
    private val eventHandler: (Event) -> Unit
) : PagerAdapter() {
    private val views: ArrayMap<Int, TabPageBinding> = ArrayMap()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val tabData = items.get(position)
        val binding = views.getOrPut(
            position,
            { ->
                val binding =
                    inflateTab(container)

                bindTab(binding, tabData)

                binding
            })

        // Index 0 inserts the page as the container's first child.
        container.addView(binding.root, 0)

        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        // A position with no cached page is ignored.
        val binding = views.get(position) ?: return
        // Cleared so the removed page can no longer send events to the handler.
        binding.tabContentView.eventHandler = null

        views.remove(position)

        container.removeView(binding.root)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, page: Any): Boolean {
        // instantiateItem returns the page's root view as the key, so a view matches only its own
        // key.
        return view == page
    }

    private fun bindTab(binding: TabPageBinding, item: TabData) {
        val context = binding.root.context

        val recyclerView = binding.recyclerView
        recyclerView.setAdapter(MoreAdapter(item.staticItems(context), eventHandler))

        binding.tabContentView.loadTab(item)

        // Add dividing lines
        val dividerItemDecoration = DividerItemDecoration(
            binding.recyclerView.context,
            LinearLayoutManager.VERTICAL
        )
        val drawable = ResourcesCompat.getDrawable(
            context.getResources(),
            R.drawable.divider,
            binding.recyclerView.context.getTheme()
        )
        // Without a drawable, the decoration keeps its default divider.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        }
        binding.recyclerView.addItemDecoration(dividerItemDecoration)

        binding.tabContentView.eventHandler = eventHandler
    }

    private fun inflateTab(container: ViewGroup): TabPageBinding {
        val layoutInflater = LayoutInflater.from(container.getContext())

        return TabPageBinding.inflate(layoutInflater, container, false)
    }
}

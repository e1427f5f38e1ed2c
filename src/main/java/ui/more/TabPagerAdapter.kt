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

/**
 * Builds one page per TabData and caches its binding by position until the page is destroyed.
 */
class TabPagerAdapter(
    private val items: List<TabData>,
    private val eventHandler: (Event) -> Unit
) : PagerAdapter() {
    private val views: ArrayMap<Int, TabPageBinding> = ArrayMap()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val tabData = items.get(position)
        // Inflating and binding happen only on the first instantiation of a position, or after
        // destroyItem has dropped it from the cache.
        val view = views.getOrPut(
            position,
            { ->
                val view =
                    inflateTab(container)

                bindTab(view, tabData)

                view
            })

        // The same root is added and returned, so isViewFromObject matches it by equality.
        container.addView(view.root, 0)

        return view.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Positions that were never instantiated have nothing to release.
        val view = views.get(position) ?: return
        // Clearing the handler keeps the detached page from holding eventHandler, which refers
        // back to the fragment.
        view.tabContentView.eventHandler = null

        views.remove(position)

        container.removeView(view.root)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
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
        // If the drawable can't be loaded, the decoration keeps its default divider.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        }
        binding.recyclerView.addItemDecoration(dividerItemDecoration)

        // The handler is attached last, after the tab data and list are set.
        binding.tabContentView.eventHandler = eventHandler
    }

    private fun inflateTab(container: ViewGroup): TabPageBinding {
        val layoutInflater = LayoutInflater.from(container.getContext())

        val view = TabPageBinding.inflate(layoutInflater, container, false)

        return view
    }
}

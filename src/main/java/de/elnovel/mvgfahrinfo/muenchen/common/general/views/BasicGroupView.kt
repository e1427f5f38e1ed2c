/*
 * Inflates a group layout with a title, a description the user shows or hides through a toggle, an
 * optional link and a container of item views. Both constructors go through initView, which binds
 * the child views before setItemViews fills the container, and setItemViews can later replace the
 * items.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import de.elnovel.mvgfahrinfo.muenchen.R

/**
 * Only code can create it: without a (Context, AttributeSet) constructor, inflating it from XML
 * fails.
 */
class BasicGroupView : RelativeLayout {

    companion object {
        /**
         * Any state other than VISIBLE, including the layout's initial one, becomes VISIBLE;
         * VISIBLE becomes GONE, which also frees the view's layout space.
         */
        private fun toggleDescription(groupView: BasicGroupView, view: View) {
            groupView.descriptionView!!.run {
                if (visibility == View.VISIBLE) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * All stay null until initView runs, and later !! accesses rely on the layout defining each
     * id.
     */
    private var titleView: TextView? = null
    private var descriptionView: TextView? = null
    private var linkView: TextView? = null
    private var toggleView: View? = null
    private var itemContainer: ViewGroup? = null

    constructor(context: Context, groupTitle: String, description: String?, itemView: BasicItemView<*>) : super(context) {
        initView(context, null, groupTitle, description, listOf(itemView))
    }

    constructor(context: Context, groupTitle: String, description: String?, basicItemViewList: List<BasicItemView<*>>) : super(context) {
        initView(context, null, groupTitle, description, basicItemViewList)
    }

    private fun initView(context: Context, attrs: AttributeSet?, groupTitle: String?, groupDescription: String?, itemViewList: List<BasicItemView<*>>?) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.basicGroupView, this).run {
            titleView = findViewById(R.id.groupTitle)
            descriptionView = findViewById(R.id.groupDescription)
            toggleView = findViewById(R.id.groupDescriptionToggle)
            linkView = findViewById(R.id.groupLink)
            if (null != groupTitle) titleView!!.text = groupTitle.uppercase()
            // The toggle is made visible only when a description exists; otherwise the description
            // and toggle keep the layout's visibility.
            if (null != groupDescription) {
                descriptionView!!.text = groupDescription
                toggleView!!.run {
                    visibility = View.VISIBLE
                    setOnClickListener { view -> toggleDescription(this@BasicGroupView, view) }
                }
            }

            itemContainer = findViewById(R.id.groupItemContainer)
            setItemViews(itemViewList)
        }
    }

    fun setLinkText(linkText: String, clickListener: View.OnClickListener) {
        linkView!!.run {
            visibility = View.VISIBLE
            text = linkText
            setOnClickListener(clickListener)
        }
    }

    fun setItemViews(itemViewList: List<BasicItemView<*>>?) {
        itemContainer!!.run {
            removeAllViews()
            if (!itemViewList.isNullOrEmpty()) {
                // addView throws IllegalStateException if an item view already has a parent, so
                // the same view can't be in two groups.
                for (view in itemViewList) {
                    addView(view)
                }
            }
        }
    }

    fun getGroupLinkView(): TextView? {
        return linkView
    }

    fun getGroupTitleView(): TextView? {
        return titleView
    }
}

/*
 * Feeds a list with one row per network plan, plus an optional "new plans" divider row placed
 * before the first plan flagged as a newly downloadable plan. The init block finds that position
 * and inflates the divider once, and getCount, getView and the index shift in getView all depend
 * on it. Each plan row is built as a NetworkPlanListItem whose download button starts a
 * NetworkPlansUpdateTask for that plan. A recycled row is reused only when its tag holds the same
 * plan id. The first suitable rows also register tour guide tooltips, once per adapter.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.fragments

import android.app.Activity
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RelativeLayout

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TourGuideSequenceHandler
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.controller.NetworkPlansUpdateTask
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.model.NetworkPlan
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.view.NetworkPlanListItem
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions

import tourguide.tourguide.Overlay

class NetworkMapsItemAdapter(
    private val activity: Activity,
    private val items: ArrayList<NetworkMapsListItemIdentifier>,
    private val tourGuideSequenceHandler: TourGuideSequenceHandler
) : BaseAdapter() {

    /**
     * Read once at construction, so every row this adapter builds uses this language for its
     * title, even if the preference changes later.
     */
    private val language: LanguageOptions.SupportedLanguages = PreferencesRepository.getLanguageOptions(activity).returnCurrentLanguage()
    /**
     * List position of the divider row, or -1 when no plan is new; only the init block changes it.
     */
    private var newPlansDividerPosition: Int = -1
    private var newPlansDividerLayout: RelativeLayout? = null
    /**
     * These two flags make each tooltip register at most once per adapter instance, on the first
     * built row that contains the target view.
     */
    private var tourGuideDownloadHintShown = false
    private var tourGuideShowHintShown = false

    /**
     * The divider counts as one extra row on top of the plans.
     */
    override fun getCount(): Int {
        return items.size + if (newPlansDividerLayout != null) 1 else 0
    }

    /**
     * The bounds check returns null instead of throwing; getView relies on this when the divider
     * sits at position 0 and it looks up index -1.
     */
    override fun getItem(position: Int): Any? {
        return if (position > items.size - 1 || position < 0) null else items[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val itemIndentifier: NetworkMapsListItemIdentifier?

        var decreaseIndexToRespectHeaderset = 0
        // Rows after the divider map to an item index one lower: with the divider at 2, position 5
        // reads items[4] and position 1 reads items[1].
        if (newPlansDividerPosition in 0..position) decreaseIndexToRespectHeaderset = 1
        itemIndentifier = getItem(position - decreaseIndexToRespectHeaderset) as NetworkMapsListItemIdentifier?

        if (newPlansDividerPosition == position) {
            return newPlansDividerLayout!!
        }

        // A recycled view is kept only if its tag equals this plan's id, so views of other plans
        // and the untagged divider are rebuilt instead.
        val convertViewIsCurrentViewOfItem =
            convertView != null && convertView.getTag(R.id.netplans_list) != null && convertView.getTag(R.id.netplans_list) == itemIndentifier!!.networkPlan.planId

        val itemView: View
        if (!convertViewIsCurrentViewOfItem) {

            val networkPlanListItem = convertToNetworkPlanListItem(
                activity.application as App,
                itemIndentifier!!.networkPlan
            )

            // Each tap creates a fresh update task for the plan this row was built for.
            networkPlanListItem.setDownloadStartedListener(
                View.OnClickListener {
                    val netPlansUpdateTask = NetworkPlansUpdateTask(itemIndentifier.networkPlan, activity)
                    netPlansUpdateTask.download()
                }
            )

            // Only plans with an image get the row click listener and the "show" hint; long clicks
            // report themselves as not consumed.
            if (itemIndentifier.networkPlan.hasImage()) {
                networkPlanListItem.setOnClickListener(itemIndentifier.listener)
                networkPlanListItem.setOnLongClickListener { false }

                if (!tourGuideShowHintShown) {
                    val controlView =
                        networkPlanListItem.findViewById<View>(R.id.control_container)
                    if (controlView != null) {
                        val hint = activity.getString(R.string.tourguide_hint90)
                        tourGuideSequenceHandler.addToolTip(
                            controlView,
                            hint,
                            Overlay.Style.CIRCLE
                        )
                        tourGuideShowHintShown = true
                    }
                }
            }

            // The download hint attaches to the first built row that has a load button, which is
            // present only when that row shows the download control.
            if (!tourGuideDownloadHintShown) {
                val loadButton = networkPlanListItem.findViewById<View>(R.id.load_btn)
                if (loadButton != null) {
                    val hint = activity.getString(R.string.tourguide_hint91)
                    tourGuideSequenceHandler.addToolTip(
                        loadButton,
                        hint,
                        Overlay.Style.ROUNDED_RECTANGLE
                    )
                    tourGuideDownloadHintShown = true
                }
            }
            itemView = networkPlanListItem
        } else {
            itemView = convertView!!
        }
        // The tag is written on both new and reused views so the next getView call can recognise
        // the row.
        itemView.setTag(R.id.netplans_list, itemIndentifier!!.networkPlan.planId)

        return itemView
    }

    private fun convertToNetworkPlanListItem(
        app: App,
        networkPlan: NetworkPlan
    ): NetworkPlanListItem {
        val formatter = app.formatter!!
        val dateFormat = formatter.dateFormat!!
        // The description combines the plan's start date, formatted with the app's date format,
        // and its provider.
        val description = activity.getString(
            R.string.fragment_netplans_item_description,
            dateFormat.format(networkPlan.validFrom),
            networkPlan.provider
        )
        val bytes = networkPlan.thumbnail
        // Missing or empty thumbnail bytes give no bitmap instead of a decode attempt.
        val image = if (bytes != null && bytes.isNotEmpty()) BitmapFactory.decodeByteArray(
            bytes,
            0,
            bytes.size
        ) else null
        // The size is divided by 1000 to match the kilobyte parameter: 2,500,000 becomes 2500,
        // which the row shows in megabytes as 2.5. A size of 0 or less passes 0, so no download
        // button appears, and a file size of 0 marks the plan as not yet downloaded.
        return NetworkPlanListItem(
            activity,
            networkPlan.getTitleWithLocale(language)!!,
            description,
            if (networkPlan.updateablePlanFileSize > 0) networkPlan.updateablePlanFileSize / 1000 else 0,
            image!!,
            networkPlan.downloadIsRunning(),
            networkPlan.fileSize == 0,
            networkPlan.isUpdate
        )
    }

    /**
     * Pairs a plan with the click listener used when that plan has an image.
     */
    class NetworkMapsListItemIdentifier(
        val networkPlan: NetworkPlan,
        val listener: View.OnClickListener
    )

    /**
     * Runs after the property initializers above, so the -1 default is replaced only when a new
     * plan is found; the loop stops at the first match, giving at most one divider.
     */
    init {
        var positionFound = false
        var i = 0
        while (i < items.size && !positionFound) {
            if (items[i].networkPlan.isNewDownloadablePlan) {
                positionFound = true
                newPlansDividerPosition = i
                newPlansDividerLayout = LayoutInflater.from(activity)
                    .inflate(R.layout.networkplans_new_plans_item, null) as RelativeLayout
            }
            i++
        }
    }
}

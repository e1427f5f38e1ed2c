/*
 * Hosts the station search screen: it inflates the layout, feeds the text input to the presenter
 * through EditTextDebounce and renders results in a RecyclerView. The presenter is built from this
 * view and the context, so its callbacks report the chosen station or close the screen. Attach and
 * detach drive the lifecycle: attach renews the coroutine scope, notifies the presenter and
 * installs listeners, while detach notifies the presenter and cancels the scope so pending
 * searches stop.
 */
package de.elnovel.mobitick.view.product.attributes.station

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.hideKeyboard
import de.elnovel.mobitick.databinding.StationSearchViewBinding
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.http.StationDto
import de.elnovel.mobitick.view.widget.EditTextDebounce
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

internal open class StationSearchViewImpl(
    context: Context,
    attrs: AttributeSet?,
    private val stationSearchContext: StationSearchContext,
) :
    ConstraintLayout(context, attrs), StationSearchView {
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    private val presenter = StationSearchPresenter(this, stationSearchContext)
    /**
     * While the view is not yet attached, rootView is the view itself, so the inflated layout
     * becomes this layout's children.
     */
    private var binding: StationSearchViewBinding = StationSearchViewBinding.inflate(
        LayoutInflater.from(context),
        rootView as ViewGroup,
        true
    )

    /**
     * One scope on the main dispatcher, cancelled on detach and renewed on the next attach.
     */
    override val viewScope: CoroutineScope
        get() = scope

    /**
     * Queries shorter than three characters clear the list instead of searching: "Be" shows
     * nothing, "Ber" goes to the presenter.
     */
    private fun search(q: String) {
        if (q.length < 3) {
            showResult(listOf())
            return
        }
        presenter.search(q)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detach cancels the scope, so a view attached again, such as a dialog shown a second
        // time, needs a new scope or its launched searches would be cancelled at once.
        if (!scope.isActive) scope = CoroutineScope(Dispatchers.Main)
        presenter.onAttached()
        // Text changes reach search through EditTextDebounce, which is set up again on every
        // attach.
        EditTextDebounce.create(findViewById(R.id.searchInput))
            .watch(this::search, 300)
        binding.back.visibility = if (stationSearchContext.showBack) VISIBLE else GONE
        binding.back.setOnClickListener {
            context.hideKeyboard(it)
            presenter.onBack()
        }
        binding.searchInput.requestFocus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
        scope.cancel()
    }

    override fun showError(throwable: Throwable) {
        // A search cancelled on detach is no error to show.
        if (throwable !is CancellationException) handleError(throwable)
    }
    override fun showResult(stations: List<StationDto>) {
        // Each call replaces the layout manager and adapter, so the whole list is rebuilt from the
        // given stations; an empty list clears it.
        findViewById<RecyclerView>(R.id.result).apply {
            layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = StationAdapter(stations)
            // Only one divider decoration, otherwise spacing grows with every result update
            if (itemDecorationCount == 0) {
                addItemDecoration(
                    DividerItemDecoration(
                        context,
                        DividerItemDecoration.VERTICAL
                    ).apply {
                        setDrawable(
                            ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.list_divider,
                                null
                            )!!
                        )
                    })
            }
        }
    }

    /**
     * Binds stations to rows; as an inner class it reaches the view's context and presenter.
     */
    private inner class StationAdapter(private val stations: List<StationDto>) :
        RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.station_search_view_entry, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return stations.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val dto = stations[position]
            holder.name.text = dto.name
            // Rows without a distance hide the field. Above 2000 the km string gets dist / 1000,
            // so 2500 uses the km format while exactly 2000 still uses the meter format.
            dto.distance?.also { dist ->
                if (dist > 2000) {
                    holder.distance.text =
                        context.getString(R.string.mt_start_location_distance_km, dist / 1000)
                } else {
                    holder.distance.text =
                        context.getString(R.string.mt_start_location_distance_m, dist)
                }
                holder.distance.visibility = VISIBLE
            } ?: run {
                holder.distance.visibility = GONE
            }
            holder.icon.set((dto.products))
            holder.regionAndZone.text = dto.formatRegionAndZone(context)
            // Tapping a row hides the keyboard, then the presenter records the station, reports it
            // and closes the screen.
            holder.view.setOnClickListener {
                context.hideKeyboard(holder.view)
                presenter.onSelected(dto)
            }
        }
    }

    /**
     * Looks up the row's child views once per inflated row so rebinding reuses them.
     */
    class ViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        var distance: TextView = view.findViewById(R.id.distance)
        var name: TextView = view.findViewById(R.id.name)
        var regionAndZone: TextView = view.findViewById(R.id.region_and_zone)
        var icon: StationIconView = view.findViewById(R.id.icon)
    }
}

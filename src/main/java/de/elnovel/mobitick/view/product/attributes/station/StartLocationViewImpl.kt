/*
 * Custom layout that renders the start-location attribute and forwards user input to a
 * StartLocationPresenter it creates with itself as the view. The presenter is attached and
 * detached together with the window, so bus commands are only handled while the view is shown. In
 * read-only mode no click handlers are installed, suggestions stay hidden and the map icon is
 * removed in favour of the module icon. Suggestions appear in a horizontal RecyclerView whose
 * inner adapter calls back into the presenter when an entry is tapped.
 */
package de.elnovel.mobitick.view.product.attributes.station

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.eventProductStationNearbySelected
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.databinding.StartLocationAttributeViewBinding
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.http.StationDto
import de.elnovel.mobitick.view.product.attributes.AttributeBus

class StartLocationViewImpl(
    context: Context,
    attrs: AttributeSet?,
    productDefaultConfigDto: ProductDefaultConfigDto,
    attributeBus: AttributeBus,
    private val readOnlyMode: Boolean
) : ConstraintLayout(context, attrs), StartLocationView {
    private val presenter = StartLocationPresenter(
        context = context,
        view = this,
        productDefaultConfigDto = productDefaultConfigDto,
        attributeBus = attributeBus
    )
    /**
     * Assigned during init by inflate; every binding access relies on that having run first.
     */
    private lateinit var binding: StartLocationAttributeViewBinding
    private val layoutInflater = LayoutInflater.from(context)

    init {
        inflate()
    }

    private fun inflate() {
        val viewRoot = rootView as ViewGroup
        this.binding = StartLocationAttributeViewBinding.inflate(layoutInflater, viewRoot, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter subscribes to the bus before the click handlers are set up.
        presenter.onAttached()
        // Read-only mode installs no click listeners, so search and map cannot be opened.
        if (readOnlyMode) {
            hideStationSuggestions()
            binding.icon.visibility = View.GONE
        } else {
            binding.stationData.setOnClickListener {
                presenter.openSearch()
            }
            binding.stationIconView.setOnClickListener {
                presenter.openSearch()
            }
            binding.icon.setOnClickListener {
                presenter.showMap()
            }
        }
        // The module icon shows only in read-only mode, where the map icon is gone.
        binding.moduleIcon.visibility = if (readOnlyMode) View.VISIBLE else View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    override fun showNoStationSelected() {

        binding.hint.visibility = View.VISIBLE
        binding.stationName.text = ""
        // An empty set clears every product icon container.
        binding.stationIconView.set(emptySet())
    }

    override fun showSelectedStation(station: StationDto) {
        binding.hint.visibility = View.GONE
        binding.stationName.text = station.name
        binding.stationDetails.text = station.formatRegionAndZone(context)
        binding.stationIconView.set(station.products)
    }

    override fun showStationSuggestions(stationSuggestions: List<StationDto>, defaultSuggestions: Boolean) {
        // Two guards: the remote-config flag read by the presenter, then read-only mode; either
        // one suppresses the list entirely.
        if (!presenter.showSuggestions) return

        if (readOnlyMode) {
            return
        }

        binding.nearby.apply {
            // defaultSuggestions is true when no default station exists, which selects the default
            // label instead of the nearby label.
            text = resources.getText(if (defaultSuggestions) R.string.mt_start_location_default else R.string.mt_start_location_nearby)
            visibility = View.VISIBLE
        }

        binding.nearbyList.apply {
            // Each call installs a fresh layout manager and adapter, replacing any earlier list.
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            this.layoutManager = layoutManager
            this.adapter = StationAdapter(stationSuggestions)
            visibility = View.VISIBLE
        }
    }

    override fun hideStationSuggestions() {
        binding.nearby.visibility = View.GONE
        binding.nearbyList.visibility = View.GONE
    }

    override fun toggleVisibility(visible: Boolean) {
        // When visible is true the input is shown and the placeholder becomes invisible, still
        // taking up its space; false reverses both.
        binding.placeholer.visibility = if (visible) View.INVISIBLE else View.VISIBLE
        binding.input.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private inner class StationAdapter(private val stations: List<StationDto>) :
        RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.start_location_nearby_list_entry, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val station = stations[position]
            holder.name.text = station.name
            // Rows without a distance hide that field instead of showing an empty value.
            if (station.distance != null) {
                holder.distance.text = context.getString(R.string.mt_start_location_distance_m, station.distance)
                holder.distance.visibility = View.VISIBLE
            } else {
                holder.distance.visibility = View.GONE
            }
            // A tap records a tracking event with the station name and then selects that station
            // through the presenter.
            holder.view.setOnClickListener {
                tracking().eventProductStationNearbySelected(station.name)
                presenter.selectStation(station)
            }
        }

        override fun getItemCount() = stations.size
    }

    /**
     * Looks up the name and distance views once per holder so binding does not search the layout
     * again.
     */
    class ViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView
        var distance: TextView

        init {
            name = view.findViewById(R.id.entryName)
            distance = view.findViewById(R.id.entryDistance)
        }
    }
}

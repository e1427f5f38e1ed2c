/*
 * Flattens a list of StationListCategory groups into one RecyclerView sequence. The position
 * methods walk the groups and subtract each group's size plus one to find the owning group and the
 * offset inside it. Offset 0 is the heading and offset k is station k-1. Station rows show name,
 * region and, for groups that show distance, the kilometre distance from the location given
 * through setCurrentLocation. Clicks on a station row go to the Listener set with setListener.
 */
package de.rendavia.ui.stationsearch;

import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.core.model.station.Station;
import de.rendavia.ems.ui.R;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class StationSearchAdapter extends
        RecyclerView.Adapter<StationSearchAdapter.Holder> {

    private static final int TYPE_STATION = 0;
    private static final int TYPE_HEADING = 1;
    /**
     * Replaced as a whole by populate; it starts empty, so the item count is 0 before any data
     * arrives.
     */
    private List<StationListCategory> categories = Collections.emptyList();
    private Listener listener;
    private Location currentLocation;

    @Inject
    StationSearchAdapter() {
    }

    @Override
    public int getItemCount() {
        int count = 0;

        // Each category takes one heading row plus one row per station.
        for (StationListCategory category : categories) {
            count += category.getStations().size() + 1;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (StationListCategory category : categories) {
            // The loop stops once position reaches zero or below, and exactly zero means the
            // position landed on a heading. Example with groups of 2 and 3 stations: position 3
            // minus 3 gives 0, a heading, while position 2 minus 3 gives -1, a station.
            if (position <= 0) {
                break;
            }
            position -= category.getStations().size() + 1;
        }

        if (position == 0) {
            return TYPE_HEADING;
        }
        return TYPE_STATION;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == TYPE_HEADING ? R.layout.ems_eos_row_heading : R.layout.ems_eos_stationsearch_row;
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);

        if (viewType == TYPE_HEADING) {
            return new HeadingHolder(view);
        }
        return new StationHolder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        for (StationListCategory category : categories) {
            // Position here is the offset within the current group. With groups of 2 and 3,
            // position 4 fails 4 < 3, drops to 1, and binds the second group's first station.
            if (position < category.getStations().size() + 1) {
                holder.onBind(category, position);
                return;
            }
            position -= category.getStations().size() + 1;
        }
        holder.onBind(categories.get(categories.size() - 1), position);
    }

    public void populate(List<StationListCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
        int offset = 0;
        for (StationListCategory category : categories) {
            if (category.isShowingDistance()) {
                // Skips the heading at offset and refreshes only that group's station rows. With a
                // non-distance group of 2 followed by a distance group of 3, rows 4 to 6 are
                // refreshed.
                notifyItemRangeChanged(offset + 1, category.getStations().size());
            }
            offset += category.getStations().size() + 1;
        }
    }

    public interface Listener {

        void onStationClick(Station station);

    }

    abstract static class Holder extends RecyclerView.ViewHolder {

        Holder(View itemView) {
            super(itemView);
        }

        abstract void onBind(StationListCategory category, int position);

    }

    private class HeadingHolder extends Holder {

        private final TextView textView;

        public HeadingHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.textView);
        }

        @Override
        void onBind(StationListCategory category, int position) {
            this.textView.setText(category.getTitle());
        }
    }

    private class StationHolder extends Holder implements View.OnClickListener {

        private final TextView nameText;
        private final TextView regionText;
        private final TextView distanceText;
        /**
         * Set on every bind, so a click reports the station this recycled row currently shows.
         */
        private Station station;

        StationHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
            this.regionText = (TextView) itemView.findViewById(R.id.tv_region);
            this.distanceText = (TextView) itemView.findViewById(R.id.tv_distance);
        }

        @Override
        void onBind(StationListCategory category, int position) {
            // Position 0 of a category is its heading.
            this.station = category.getStations().get(position - 1);

            this.nameText.setText(this.station.getName());
            this.regionText.setText(this.station.getRegion());
            // Distance text needs the group flag, a user location and a station position.
            // Otherwise it is cleared, so a recycled row keeps no old value.
            if (category.isShowingDistance() && currentLocation != null && this.station.getGeoPosition() != null) {
                this.distanceText.setText(formatDistance(currentLocation.distanceTo(this.station.getGeoPosition().toLocation())));
            } else {
                this.distanceText.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            // Relies on setListener having been called before any row can be clicked.
            listener.onStationClick(station);
        }

    }

    private String formatDistance(float meters) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setMinimumFractionDigits(1);
        // Divides by 100, rounds, then divides by 10 to give kilometres with one decimal. For
        // example, 1234 m gives 12.34, rounds to 12, becomes 1.2 and prints as 1.2 km, using the
        // default locale's decimal separator.
        return numberFormat.format((float) Math.round(meters / 100) / 10) + " km";
    }

}

/*
 * One titled group of stations for the search list; title is a string resource id for
 * TextView.setText(int), and showingDistance turns on per-row distance text.
 */
package de.rendavia.ui.stationsearch;

import de.rendavia.core.model.station.Station;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@EqualsAndHashCode
@ToString
@Builder
public class StationListCategory {

    private int title;
    private List<Station> stations;
    private boolean showingDistance;

}

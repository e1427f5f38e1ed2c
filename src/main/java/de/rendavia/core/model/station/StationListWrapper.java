/*
 * Gson target for station search results; the list is null if the response has no stationList.
 */
package de.rendavia.core.model.station;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The stations a station search found.
 */
@Getter
@NoArgsConstructor
public class StationListWrapper {
    @SerializedName("stationList")
    private List<Station> mStationList;
}

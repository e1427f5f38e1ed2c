package de.rendavia.core.station;

import de.rendavia.core.model.station.StationListWrapper;
import de.rendavia.core.model.station.SurroundingStopPoints;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface StationSearchApi {

    /**
     * Search for station.
     *
     * @param searchString given {@link String} to find station.
     * @return found {@link StationListWrapper}
     */
    @GET("stop_point/search/substring/{searchString}")
    Call<StationListWrapper> getStationList(
            @Path(value = "searchString") String searchString
    );

    /**
     * Get stations near to coordinates.
     *
     * @param longitude given longitude to search stations.
     * @param latitude given latitude to search stations.
     * @param radiusInMeter Distance in meter to search stations.
     * @return found {@link SurroundingStopPoints}
     */
    @GET("stop_point/search/surrounding_points")
    Call<SurroundingStopPoints> getSurroundingPoints(
            @Query(value = "longitude") double longitude,
            @Query(value = "latitude") double latitude,
            @Query(value = "radiusInMeter") Integer radiusInMeter
    );
}

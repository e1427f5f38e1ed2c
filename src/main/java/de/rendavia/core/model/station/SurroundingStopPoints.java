/*
 * JSON wrapper whose "stopPointDtos" array Gson reads into a list of Station objects; Lombok adds
 * a getter, equality, a builder and an all-args constructor.
 */
package de.rendavia.core.model.station;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.Accessors;

@Getter
@EqualsAndHashCode
@Builder
@AllArgsConstructor
@Accessors(prefix = "m")
public class SurroundingStopPoints {
    @SerializedName("stopPointDtos")
    private List<Station> mStations;
}

/*
 * Wraps the passenger profiles sent under the key "passengerProfiles"; Gson can create it through
 * the no-argument constructor and fill the list.
 */
package de.rendavia.core.model.passenger;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
@AllArgsConstructor
@Builder
public class PassengerResponse {

    @SerializedName("passengerProfiles")
    List<Passenger> mPassengerProfiles;

    public PassengerResponse() {
    }

}

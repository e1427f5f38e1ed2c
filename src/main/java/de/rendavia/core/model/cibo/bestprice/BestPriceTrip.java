package de.rendavia.core.model.cibo.bestprice;

import com.google.gson.annotations.SerializedName;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Trip entry of a best-price result; journeys refer to their trips by uuid.
 */
@Getter
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class BestPriceTrip {
    @SerializedName("uuid")
    private String mUuid;
}

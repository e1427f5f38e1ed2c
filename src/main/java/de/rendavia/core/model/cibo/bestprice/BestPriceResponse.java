/*
 * Gson target for best-price results; the list stays null when the response has no
 * calculationResults.
 */
package de.rendavia.core.model.cibo.bestprice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * The customer's best-price calculation results (cibo/best_price).
 */
@Getter
@NoArgsConstructor
public class BestPriceResponse {
    @SerializedName("calculationResults")
    private List<BestPriceCalculationResult> mCalculationResults;
}

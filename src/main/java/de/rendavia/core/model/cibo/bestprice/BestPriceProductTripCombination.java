package de.rendavia.core.model.cibo.bestprice;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A product of a best-price result with the trips it covers. No code reads its fields, so it keeps none.
 */
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class BestPriceProductTripCombination {
}

package de.rendavia.core.model.cibo.optimize;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A trip of an optimized journey. No code reads its fields, so it keeps none.
 */
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class OptimizeTrip {
}

package de.rendavia.core.model.cibo.optimize;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A ticket of an optimize result. No code reads its fields, so it keeps none.
 */
@EqualsAndHashCode
@ToString
@NoArgsConstructor
public class OptimizeTicket {
}

/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package de.elnovel.mobitick.view.product.attributes.station;

public final class StationAttributes {
}

/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package de.elnovel.mobitick.widgets;

public final class WidgetPlaceholder {
}

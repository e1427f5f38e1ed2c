/*
 * Common base type for the events that widgets report through notify.
 */
package de.elnovel.mobitick.view.product.attributes

sealed class AttributeChangeNotification

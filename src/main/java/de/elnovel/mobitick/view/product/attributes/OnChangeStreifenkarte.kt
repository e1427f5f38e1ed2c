/*
 * Reports the selected strip count; a count above zero shows the start location and valid-from
 * widgets.
 */
package de.elnovel.mobitick.view.product.attributes

class OnChangeStreifenkarte(val selected: Int) : AttributeChangeNotification()

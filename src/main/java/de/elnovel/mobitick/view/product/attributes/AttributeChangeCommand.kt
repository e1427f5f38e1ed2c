package de.elnovel.mobitick.view.product.attributes

/*
 * mark and preselect zones
 * visibility of ui elements
 * fix fields values
 * set remaining strips
 */
sealed class AttributeChangeCommand

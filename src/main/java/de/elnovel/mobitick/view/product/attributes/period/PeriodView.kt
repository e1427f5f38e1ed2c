/*
 * Display operations the presenter calls when the valid period becomes fixed or is freed again.
 */
package de.elnovel.mobitick.view.product.attributes.period

interface PeriodView {

    fun resetFixed(period: String?)

    fun showFixed(period: String?)
}

/*
 * Stateless singleton callback that does nothing, for places needing a () -> Unit.
 */
package de.elnovel.mobitick.view.product

object AddToCartNoop : () -> Unit {
    override fun invoke() = Unit
}

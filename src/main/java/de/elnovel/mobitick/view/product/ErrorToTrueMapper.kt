/*
 * Maps every Throwable to true, regardless of its type or message.
 */
package de.elnovel.mobitick.view.product

import io.reactivex.rxjava3.functions.Function

internal object ErrorToTrueMapper : Function<Throwable, Boolean> {
    override fun apply(error: Throwable) = true
}

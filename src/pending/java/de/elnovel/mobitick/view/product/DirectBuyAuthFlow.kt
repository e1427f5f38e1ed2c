/*
 * Suspending producer that gets a validated auth token from the presenter's session use case and
 * emits that single token to the collector.
 */
package de.elnovel.mobitick.view.product

import yf.g_2

internal class DirectBuyAuthFlow(val presenter: ProductDetailPresenter) : suspend (g_2<in String>) -> Unit {
    override suspend fun invoke(collector: g_2<in String>) {
        val token = presenter.sessionUseCase.validateAndGetAuthToken()
        collector.emit(token)
    }
}

package de.elnovel.mobitick.view

import de.elnovel.mobitick.usecase.DeprecationUseCase

/**
 * Presenter of a screen that may not be used once the app version is deprecated: when attached
 * with a deprecation error (update required), it sends the user back to the product list, which
 * shows the update notice.
 */
abstract class DeprecationAwareBasePresenter(
    private val navigator: MobitickNavigator,
    private val deprecationUseCase: DeprecationUseCase = DeprecationUseCase(),
) : BasePresenter() {

    override fun onAttached() {
        super.onAttached()
        if (deprecationUseCase.hasDeprecationError()) {
            navigator.navigate(MobitickNavDestination.ProductList())
        }
    }
}

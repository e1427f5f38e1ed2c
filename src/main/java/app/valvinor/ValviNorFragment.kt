/*
 * Hosts the ticketing flow in a Compose view and picks the first screen from the activity intent's
 * nested extras bundle and the fragment arguments. The composition builds a view model for that
 * screen. A one-time effect can then navigate further, and the host view it returns becomes the
 * navigator. The toolbar buttons and back presses go to that navigator. The navigator is cleared
 * when the view is destroyed, so these actions do nothing after that.
 */
package app.valvinor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import analytics.Analytics
import app.listeners.OnBackPressedListener
import app.resourceids.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.view.MobitickNavigator
import de.elnovel.mvgfahrinfo.muenchen.navigation.NavigationDrawerFragment
import de.elnovel.mvgfahrinfo.muenchen.trip.model.FiTicketData
import navigation.ScreenNavigator.GeneralExtras

class ValviNorFragment :
    Fragment(),
    OnBackPressedListener {

    /**
     * Non-null only from the composition in onCreateView until onDestroyView.
     */
    private var navigator: MobitickNavigator? = null

    private fun showCart() {
        navigator?.navigate(MobitickUseCase.CART)
    }

    private fun showSettings() {
        navigator?.navigate(MobitickUseCase.MAIN_SETTINGS)
    }

    /**
     * When the products flag is set, PRODUCTS wins here. The use case from the arguments is
     * reached later by the launched effect in onCreateView.
     */
    private fun resolveUseCaseFromIntent(): MobitickUseCase {
        val extras = activity?.intent?.extras?.get(GeneralExtras.extrasKey) as Bundle?
        if (extras != null) {
            val profileKey = GeneralExtras.ValviNorExtras.onTopOfProductsKey
            if (extras.getBoolean(profileKey)) {
                return MobitickUseCase.PRODUCTS
            }
        }
        return resolveUseCaseFromArguments()
    }

    private fun resolveUseCaseFromArguments(): MobitickUseCase {
        // The default covers a missing key, and the elvis below covers missing arguments. Both
        // fall back to PRODUCTS.
        val useCaseString = arguments?.getString("usecase", "PRODUCTS")
        var useCase = MobitickUseCase.fromString(useCaseString ?: "PRODUCTS")
        val extras = activity?.intent?.extras?.get(GeneralExtras.extrasKey) as Bundle?
        if (extras != null) {
            val profileKey = GeneralExtras.ValviNorExtras.profileKey
            if (extras.getBoolean(profileKey)) {
                useCase = MobitickUseCase.SETTINGS
            }
        }
        if (extras != null) {
            val profileKey = GeneralExtras.ValviNorExtras.feedbackKey
            if (extras.getBoolean(profileKey)) {
                useCase = MobitickUseCase.FEEDBACK
            }
        }
        if (extras != null) {
            val profileKey = GeneralExtras.ValviNorExtras.netplansKey
            if (extras.getBoolean(profileKey)) {
                useCase = MobitickUseCase.PLANS
            }
        }
        if (extras != null) {
            val profileKey = GeneralExtras.ValviNorExtras.suggestionsKey
            // The suggestions key is tested for presence, not for a true value.
            if (extras.containsKey(profileKey)) {
                // The value must be a FiTicketData, or this unchecked cast throws.
                val data = extras.getSerializable(profileKey) as FiTicketData
                useCase = MobitickUseCase.SUGGESTIONS(data.toMtTicketData())
            }
        }
        return useCase
    }

    private fun toggleDrawer() {
        val drawer = parentFragmentManager.findFragmentById(R.id.fragment_drawer)
        (drawer as? NavigationDrawerFragment)?.toggleDrawer()
    }

    override fun onBackPressed(): Boolean {
        // Gives true when there is no navigator.
        return navigator?.onBackPressed() ?: true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.trackScreen("valvinor")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed with the view's lifecycle, not the window's.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val viewModel = ValviNor.createViewModel(resolveUseCaseFromIntent())
                // Runs once when it enters the composition, not on recompositions. It runs again
                // after the view is re-created.
                LaunchedEffect(Unit) {
                    val extras = activity?.intent?.extras?.get(GeneralExtras.extrasKey) as Bundle?
                    if (extras != null) {
                        val profileKey = GeneralExtras.ValviNorExtras.mloginKey
                        // Both conditions must hold. If the products flag is also set, the second
                        // block navigates again after ACCOUNT.
                        if (extras.getBoolean(profileKey) && ValviNor.authService.getSession().isAuthenticated) {
                            viewModel.navigate(MobitickUseCase.ACCOUNT)
                        }
                    }
                    if (extras != null) {
                        val profileKey = GeneralExtras.ValviNorExtras.onTopOfProductsKey
                        if (extras.getBoolean(profileKey)) {
                            viewModel.navigate(resolveUseCaseFromArguments())
                        }
                    }
                }
                navigator = ValviNor.createComposeHostView(
                    viewModel,
                    createMTToolbar(
                        onCartClicked = this@ValviNorFragment::showCart,
                        onSettingsClicked = this@ValviNorFragment::showSettings,
                        onMenu = this@ValviNorFragment::toggleDrawer,
                    ),
                )
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so that late callbacks find no navigator.
        navigator = null
        super.onDestroyView()
    }
}

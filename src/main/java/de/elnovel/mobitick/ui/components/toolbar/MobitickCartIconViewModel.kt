/*
 * Exposes the cart count as a StateFlow that starts at 0. The upstream stays collected while it
 * has subscribers and for 1000 ms after the last one leaves.
 */
package de.elnovel.mobitick.ui.components.toolbar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.usecase.cart.LoadCartUseCase
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

class MobitickCartIconViewModel : ViewModel() {
    val itemsInCart: StateFlow<Int> = LoadCartUseCase().count()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(1000), 0)
}

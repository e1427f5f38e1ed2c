/*
 * Delegates the home screen's rating prompt to one RatingUseCase: the prompt flag becomes a state
 * flow, rating runs as a coroutine of this model, and cancelling calls the use case directly.
 */
package de.elnovel.mobitick.ui.screens.home.components.rating

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.usecase.RatingUseCase
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The home screen's rating prompt: whether to ask, and what rating or cancelling does.
 */
class RatingViewModel : ViewModel() {
    private val ratingUseCase = RatingUseCase()

    val appName: String = ValviNor.services.config.appName

    /**
     * Reads false until the use case's flow emits, and that flow is collected only while the
     * screen subscribes.
     */
    val shouldAskForRating: StateFlow<Boolean> =
        ratingUseCase.shouldAskForRating().stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    fun ratingRate(context: Context, rating: Int) {
        viewModelScope.launch { ratingUseCase.rate(context, rating) }
    }

    fun ratingCanceled() {
        ratingUseCase.markThisVersionAsRated()
    }
}

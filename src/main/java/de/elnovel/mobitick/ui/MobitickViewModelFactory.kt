/*
 * Supplies MobitickViewModel instances to ViewModelProvider, passing on the start destination and
 * context given to the factory. Any requested class receives this view model through an unchecked
 * cast.
 */
package de.elnovel.mobitick.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import de.elnovel.mobitick.view.MobitickNavDestination

class MobitickViewModelFactory(private val initialDestination: MobitickNavDestination, private val context: Context) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return MobitickViewModel(initialDestination, context) as T
    }
}

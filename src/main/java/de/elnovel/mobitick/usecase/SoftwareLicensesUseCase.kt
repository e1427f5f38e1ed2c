/*
 * Loads the software license package list through a repository this class creates, passing on the
 * Android context the loading needs.
 */
package de.elnovel.mobitick.usecase

import android.content.Context

import de.elnovel.mobitick.model.SoftwareLicensePackage
import de.elnovel.mobitick.repository.SoftwareLicensesRepository

class SoftwareLicensesUseCase {
    private val repository = SoftwareLicensesRepository()

    suspend fun loadContent(context: Context): List<SoftwareLicensePackage> {
        return repository.load(context)
    }
}

/*
 * Reloads the product catalog from the resume data when needed, except when the reason is
 * AppResumed. It also clears the use case's data when the language changes.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.DataResumeContext
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleLanguageChange
import de.elnovel.mobitick.usecase.OnResumeHandleRefreshWithData
import de.elnovel.mobitick.usecase.OnResumeReason
import de.elnovel.mobitick.usecase.ProductCatalogUseCase
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle

class ProductCatalogResumeHandle(
    private val useCase: ProductCatalogUseCase = ProductCatalogUseCase(),
) : OnResumeHandleLanguageChange, OnResumeHandleRefreshWithData {
    override fun shouldRunResume(context: OnResumeContext): Boolean {
        return context.reason != OnResumeReason.AppResumed
    }

    override fun handleResume(context: DataResumeContext): Single<Unit> {
        // rxSingle runs the suspending reload only when the Single is subscribed, and a failure
        // becomes the Single's error.
        return rxSingle {
            useCase.reloadIfNeeded(context.info)
        }
    }

    override fun onLanguageChange() {
        useCase.clear()
    }
}

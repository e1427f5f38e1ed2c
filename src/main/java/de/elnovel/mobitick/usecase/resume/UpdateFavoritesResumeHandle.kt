/*
 * Clears and reloads favorites through a suspend call wrapped as an Rx Single, and is skipped for
 * AppResumed.
 */
package de.elnovel.mobitick.usecase.resume

import de.elnovel.mobitick.usecase.FavoritesUseCase
import de.elnovel.mobitick.usecase.OnResumeContext
import de.elnovel.mobitick.usecase.OnResumeHandleRefresh
import de.elnovel.mobitick.usecase.OnResumeReason
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.rx3.rxSingle

class UpdateFavoritesResumeHandle(
    private val useCase: FavoritesUseCase = FavoritesUseCase()
) : OnResumeHandleRefresh {
    override fun handleResume(context: OnResumeContext): Single<Unit> {
        // T is inferred as Unit here, so whatever clearAndGetAll returns is dropped, and a thrown
        // exception becomes the Single's error.
        return rxSingle {
            useCase.clearAndGetAll()
        }
    }

    override fun shouldRunResume(context: OnResumeContext) = context.reason != OnResumeReason.AppResumed
}

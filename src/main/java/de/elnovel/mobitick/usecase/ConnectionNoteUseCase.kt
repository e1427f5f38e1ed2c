/*
 * Picks which connection note, if any, to show for a product's warning type. A settings flag
 * records whether the valid-now note was already seen.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.ProductByDefasConfigWarnigTypeDto
import de.elnovel.mobitick.repository.SettingsRepository
import io.reactivex.rxjava3.core.Observable

class ConnectionNoteUseCase(
    private val settingsRepository: SettingsRepository = SettingsRepository(ValviNor.services.mobitickSharedPrefs)
) {
    fun execute(showWarning: ProductByDefasConfigWarnigTypeDto?): Observable<ConnectionNoteResult> {
        // fromCallable reads the seen flag when the Observable is subscribed to, not when execute
        // is called.
        return Observable.fromCallable {
            when {
                // The valid-now note shows only until markNoteAsShown sets the flag. The
                // outside-period note has no flag and shows every time its warning arrives.
                !settingsRepository.seenConnectionNote && showWarning == ProductByDefasConfigWarnigTypeDto.VALID_NOW_WARNING -> ShowConnectionNowNote
                showWarning == ProductByDefasConfigWarnigTypeDto.VALID_OUTSIDE_REQUESTED_TIME_PRERIOD -> ShowConnectionOutsideTimePeriodNote
                else -> ShowNoNote
            }
        }
    }

    fun markNoteAsShown() {
        settingsRepository.seenConnectionNote = true
    }
}

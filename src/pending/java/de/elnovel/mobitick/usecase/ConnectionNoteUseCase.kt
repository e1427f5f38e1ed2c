package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.ProductByDefasConfigWarnigTypeDto
import de.elnovel.mobitick.repository.SettingsRepository
import df.i_2

class ConnectionNoteUseCase(
    private val settingsRepository: SettingsRepository = SettingsRepository(ValviNor.services.mobitickSharedPrefs)
) {
    fun execute(showWarning: ProductByDefasConfigWarnigTypeDto): i_2<ConnectionNoteResult> {
        return i_2.B {
            when {
                // The "now" note shows only until markNoteAsShown runs, while the outside-period
                // note shows every time.
                !settingsRepository.seenConnectionNote && showWarning == ProductByDefasConfigWarnigTypeDto.VALID_NOW_WARNING -> ShowConnectionNowNote
                showWarning == ProductByDefasConfigWarnigTypeDto.VALID_OUTSIDE_REQUESTED_TIME_PRERIOD -> ShowConnectionOutsideTimePeriodNote
                else -> ShowNoNote
            }
        }
    }

    fun markNoteAsShown() {
        // Persisted, so later execute calls skip the "now" note.
        settingsRepository.seenConnectionNote = true
    }
}

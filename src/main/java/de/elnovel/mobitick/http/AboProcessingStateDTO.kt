/*
 * Lists four processing states, and @Keep stops code shrinking from renaming or removing them.
 */
package de.elnovel.mobitick.http

import androidx.annotation.Keep

@Keep
enum class AboProcessingStateDTO {
    UNKNOWN,
    NO_ACTION,
    PROCESSING,
    DONE
}

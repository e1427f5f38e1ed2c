/*
 * Enumerates subscription states; NONE is the state AboDto.none() sets.
 */
package de.elnovel.mobitick.http

import androidx.annotation.Keep

@Keep
enum class AboStateDto {
    ANNOUNCED,
    ACTIVE,
    GENERATED,
    NONE
}

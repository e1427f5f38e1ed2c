/*
 * Separates purchase path, error and analytics kinds of additional events, and @Keep keeps their
 * names.
 */
package de.elnovel.mobitick.http

import androidx.annotation.Keep

@Keep
enum class AdditionalEventTypeDto {
    PURCHASE_PATH, ERROR, ANALYTICS
}

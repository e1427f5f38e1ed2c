/*
 * Names the campaigns that AdDto can list, and @Keep keeps them through shrinking.
 */
package de.elnovel.mobitick.http

import androidx.annotation.Keep

@Keep
enum class AdCampaignDto {
    DEUTSCHLANDTICKET_ADD, ABO_ADD
}

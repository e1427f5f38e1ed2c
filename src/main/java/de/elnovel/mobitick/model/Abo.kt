/*
 * Holds a user's subscription with optional pt120 ids, plus a mapper from AboDto that copies its
 * four fields.
 */
package de.elnovel.mobitick.model

import de.elnovel.mobitick.http.AboDto

class Abo(
    val uuid: String,
    val userUuid: String,
    var pt120ProductId: String?,
    var pt120SubscriptionId: String?
) {

    override fun equals(other: Any?): Boolean {
        return if (other != null && other is Abo) {
            this.uuid == other.uuid
                && this.userUuid == other.userUuid
                && this.pt120ProductId == other.pt120ProductId
                && this.pt120SubscriptionId == other.pt120SubscriptionId
        } else false
    }

    /**
     * Uses the same fields as equals and counts a null id as 0, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + userUuid.hashCode()
        result = 31 * result + (pt120ProductId?.hashCode() ?: 0)
        result = 31 * result + (pt120SubscriptionId?.hashCode() ?: 0)
        return result
    }

    companion object {
        fun withoutData(): Abo {
            return Abo("", "",null,null)
        }
    }

}

fun AboDto.toModel(): Abo {
    return Abo(
        this.uuid,
        this.userUuid,
        this.pt120ProductId,
        this.pt120SubscriptionId
    )
}

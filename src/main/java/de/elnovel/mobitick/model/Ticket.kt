package de.elnovel.mobitick.model

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.encryption.AesEncryptionService
import de.elnovel.mobitick.http.TicketToDownloadDto

data class Ticket(
    val id: Long? = null,
    val status: TicketStatus = TicketStatus.PENDING,
    val created: Long = ValviNor.now(),

    val product: TicketProduct,
    val config: TicketConfig,

    val ticketUuid: String,
    val downloadKey: String,

    val payload: TicketPayload? = null,

    val unlockKey: TicketUnlockKey? = null,

    val clientId: String? = null,
) {

    /**
     * Declared in the body, so it is left out of equals and hashCode, and every copy gets the
     * default clock back, dropping a replaced provider.
     */
    var nowProvider: () -> Long = { ValviNor.now() }

    val isAbo: Boolean get() = payload?.aboUuid?.isNotEmpty() ?: false

    val isTransferable get() = status == TicketStatus.TRANSFERABLE

    fun toUnlocked(unlockKey: TicketUnlockKey) = copy(
        status = TicketStatus.UNLOCKED,
        unlockKey = unlockKey,
    )

    fun isOlderThan(durationMillis: Long): Boolean {
        return (nowProvider() - created) > durationMillis
    }

    fun isExpired(now: Long = nowProvider()): Boolean {
        // A missing payload or end counts as not expired; an end equal to now is not yet expired.
        return payload?.validityEnd?.let { end -> end < now } ?: false
    }

    fun remainingValidityInMillis(now: Long = nowProvider()): Long {
        val begin = payload?.validityBegin
        val end = payload?.validityEnd

        // Both bounds are inclusive; e.g. begin 1000, end 5000, now 2000 gives 3000, while now
        // 6000 or a missing bound gives 0.
        return if (begin != null && end != null && begin <= now && now <= end) {
            end - now
        } else 0L
    }

    /**
     * Both unit variants truncate, e.g. 3999 ms gives 3 seconds and 119999 ms gives 1 minute.
     */
    fun remainingValidityInSeconds(now: Long = nowProvider()) = remainingValidityInMillis(now)
        .let { millis -> if (millis > 0) millis / 1000 else 0 }

    fun remainingValidityInMinutes(now: Long = nowProvider()) = remainingValidityInMillis(now)
        .let { millis -> if (millis > 0) millis / 1000 / 60 else 0 }

    /**
     * Unlike remainingValidityInMillis, both bounds are strict, so now equal to begin or end is
     * not valid; nowProvider is read twice.
     */
    fun isValidNow(): Boolean = payload?.validityEnd?.let { end -> end > nowProvider()} ?: false &&
            payload.validityBegin.let { start -> start < nowProvider()}

    fun getSortValueNextEndingTicket() : Long = payload?.validityEnd ?: 0

    fun isValidInFuture(): Boolean = payload?.validityBegin?.let { start -> start > nowProvider()} ?: false

    fun isTransferNeverPossible(): Boolean = payload?.transferable?.not() ?: false

    fun isNotExpired(now: Long = nowProvider()): Boolean = !isExpired(now)

    /**
     * A missing payload counts as having no free transfers left.
     */
    fun hasNoMoreFreeTransfers(): Boolean = payload?.let {
        it.remainingTransfers == 0 } ?: true

    // MOTICS tickets always have a dynamic barcode; MOTICS_OPTIONAL tickets only when a client id is set.
    fun hasDynamicBarcode(): Boolean {
        return isMoticsEnabled() || ((!clientId.isNullOrBlank()) && isMoticsOptionalEnabled())
    }
    fun isMoticsEnabled(): Boolean = product.secureMobileTicketingTypes == "MOTICS"
    fun isMoticsOptionalEnabled(): Boolean = product.secureMobileTicketingTypes == "MOTICS_OPTIONAL"

    fun timeFromPurchase(): Long = ((nowProvider() - created)/1000)
    /**
     * Before validityBegin the negative result becomes null through takeIf and then 0.
     */
    fun timeFromValidityBegin(): Long = payload?.let {
        ((nowProvider() - it.validityBegin)/1000)
            .takeIf { duration -> duration > 0 }
    } ?: 0

    /**
     * Keeps id, product, ticketUuid, downloadKey and unlockKey but takes created from the DTO;
     * absent abo ids become empty strings, which isAbo treats as no subscription.
     */
    fun toDownloaded(
        downloadDto: TicketToDownloadDto,
    ) = copy(
        status = TicketStatus.DOWNLOADED,

        config = this.config.copy(
            zones = downloadDto.zones,
        ),

        payload = TicketPayload(
            ticketNumber = downloadDto.ticketNumber,
            ticketTransfer = downloadDto.ticketTransfer,
            originalCreationTimestamp = downloadDto.originalCreationTimestamp?.time,
            encryptedProduct = downloadDto.encryptedProduct,
            encryptedSecureImage = downloadDto.encryptedSecureImage,
            validityBegin = downloadDto.validityBegin.time,
            validityEnd = downloadDto.validityEnd.time,
            customerName = downloadDto.customerName,
            false,
            0,
            aboUuid = downloadDto.aboUuid ?: "",
            aboPt120SubscriptionID = downloadDto.aboPt120SubscriptionID ?: "",
        ),

        created = downloadDto.created.time,
        clientId = downloadDto.clientId,
    )

    /**
     * Needs unlockKey, set by toUnlocked; without it the non-null assertion throws.
     */
    private fun decrypt(encrypted: String): String {
        val key = AesKey.fromKey(
            key = unlockKey!!.oneTimeKey,
            iv = unlockKey.oneTimeIv,
        )
        val decrypted = AesEncryptionService(key).decrypt(encrypted)
        return decrypted.toString(Charsets.UTF_8)
    }

    /**
     * A stored decryptedBarcode is returned without decrypting; otherwise payload must be present
     * or the assertion throws.
     */
    fun decryptBarcode(): String {
        return payload?.decryptedBarcode ?: decrypt(
            this.payload!!.encryptedProduct
        )
    }

    fun decryptSecureImage(): String {
        return payload?.decryptedSecureImage ?: decrypt(
            this.payload!!.encryptedSecureImage
        )
    }
}

/*
 * Turns an unlocked ticket's encrypted barcode and secure image into bitmaps. decryptBarcode
 * returns either a one-shot flow or a timer-driven flow. The timer-driven flow signs the barcode
 * through MoticsUseCase on every tick, using a time offset. Decrypted plaintext is cached in the
 * ticket payload and saved through the repository, so later calls skip decryption. Every Aztec
 * encode is timed, and slow encodes are reported to the crashlytics handler when it is enabled.
 */
package de.elnovel.mobitick.usecase

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import de.elnovel.mobitick.api.MobitickCrashlyticsHandler
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.BarcodeEncoder
import de.elnovel.mobitick.common.hexStringToByteArray
import de.elnovel.mobitick.common.timer
import de.elnovel.mobitick.common.toHexString
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketStatus
import de.elnovel.mobitick.repository.TicketRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.awaitFirst
import kotlinx.coroutines.withContext

private const val CRASHLYTICS_REPORT_SLOW_AZTEC_IN_MS = 1_500L
private const val TICKET_REFRESH_PERIOD_IN_MS = 9_000L

@Suppress("MagicNumber")
class DecryptTicketUseCase(
    private val barcodeEncoder: BarcodeEncoder = BarcodeEncoder(1200),
    private val moticsUseCase: MoticsUseCase = MoticsUseCase(),
    private val ticketRepository: TicketRepository = ValviNor.services.database.ticketRepo,
    private val timeOffsetUseCase: TimeOffsetUseCase = TimeOffsetUseCase(),
    private val mobitickCrashlyticsHandler: MobitickCrashlyticsHandler =
        ValviNor
            .services
            .run { integratorAppScope as? MobitickCrashlyticsHandler ?: integratorActivityScope as? MobitickCrashlyticsHandler }
            ?: error("integrator not found for ${MobitickCrashlyticsHandler::class.java}"),
) {
    @Suppress("ThrowsCount")
    suspend fun decryptBarcode(
        ticket: Ticket,
        timerInMs: Long = 9_000,
    ): Flow<Pair<Bitmap, String>> =
        withContext(Dispatchers.IO) {
            // The cyclic path needs both a dynamic barcode on the ticket and
            // supportDynamicTickets. Otherwise a single decoded pair is emitted as a one-element
            // flow.
            when (true) {
                (ticket.hasDynamicBarcode() && moticsUseCase.supportDynamicTickets) -> {
                    // The time offset is read once here, and every tick of the flow reuses it.
                    decryptBarcodeCyclic(ticket, timeOffsetUseCase.get(), timerInMs)
                }
                else -> {
                    listOf(decryptBarcodeOnce(ticket)).asFlow()
                }
            }
        }

    // On each tick, the barcode data is re-read (it is cached after the first decrypt) and signed.
    // The result is a large Aztec bitmap paired with the hex of the signed bytes.
    private fun decryptBarcodeCyclic(
        ticket: Ticket,
        timeOffset: Long?,
        timerInMs: Long,
    ) = timer(timerInMs)
        .map { decryptBarcodeData(ticket) }
        .map { dynamicBarcode(it, timeOffset, ticket) }
        .map { toAztecBarcode(it, true) to it.toHexString() }

    private fun decryptBarcodeData(ticket: Ticket): ByteArray {
        // Only UNLOCKED tickets are decoded. Any other status throws before the payload is read.
        if (ticket.status != TicketStatus.UNLOCKED) {
            throw TicketUndecryptableError()
        }
        // use the already decrypted barcode when it is stored in the payload
        ticket.payload
            ?.decryptedBarcode
            ?.takeIf { it.isNotBlank() }
            ?.let { ticket.payload.decryptedBarcode?.hexStringToByteArray() }
            ?.let {
                return it
            }
        // Failures in decryption, in saving the ticket or in hex conversion are all wrapped in
        // TicketDecryptionError.
        return try {
            ticket
                .decryptBarcode()
                .also {
                    // The hex string is stored in the payload so later ticks and calls take the
                    // cached path above. The ticket is saved even when the payload is null.
                    ticket.payload?.decryptedBarcode = it
                    ticketRepository.save(ticket)
                }.hexStringToByteArray()
        } catch (e: Exception) {
            throw TicketDecryptionError(e)
        }
    }

    private fun decryptBarcodeOnce(ticket: Ticket) =
        decryptBarcodeData(ticket).let {
            toAztecBarcode(it, false) to it.toHexString()
        }

    private suspend fun dynamicBarcode(
        bytes: ByteArray,
        timeOffset: Long?,
        ticket: Ticket,
    ): ByteArray {
        // Signing is refused unless the ticket has Motics enabled or Motics-optional enabled.
        if (!ticket.isMoticsEnabled() && !ticket.isMoticsOptionalEnabled()) {
            throw RuntimeException("invalid dynamic barcode algorithm")
        }
        return try {
            // A non-null offset is passed to sign as an Int, and a null offset is passed as null.
            moticsUseCase.sign(bytes, timeOffset?.toInt()).awaitFirst()
        } catch (e: Exception) {
            // The error carries the unsigned bytes as a small Aztec bitmap together with their
            // hex.
            throw TicketDynamicError(e, toAztecBarcode(bytes, false), bytes.toHexString())
        }
    }

    private fun toAztecBarcode(
        bytes: ByteArray,
        big: Boolean,
    ): Bitmap {
        // Timing uses the wall clock around the encode. For example, an encode taking 1,800 ms
        // exceeds the 1,500 limit and is recorded as a non-fatal exception when crashlytics is
        // enabled.
        val available = System.currentTimeMillis()
        val encodeAsBitmap = barcodeEncoder.encodeAsBitmap(bytes, big)
        val taken = System.currentTimeMillis() - available
        val limit = 1500
        if (taken > limit && mobitickCrashlyticsHandler.isCrashlyticsEnabled()) {
            mobitickCrashlyticsHandler.recordException(
                RuntimeException("slow toAztecBarcode: ${taken}ms"),
                mapOf("type" to "toAztecBarcode"),
            )
        }
        return encodeAsBitmap
    }

    // The one-shot path runs on the caller's thread, with no dispatcher switch and no
    // dynamic-barcode check.
    fun decryptBarcodeOnlyOnce(ticket: Ticket) = decryptBarcodeOnce(ticket)

    fun decryptGraphic(ticket: Ticket): Bitmap {
        // This follows the same cache-then-decrypt order as decryptBarcodeData, except that the
        // secure image is a Base64 string decoded into a bitmap.
        if (ticket.status == TicketStatus.UNLOCKED) {
            ticket.payload
                ?.decryptedSecureImage
                ?.takeIf { it.isNotBlank() }
                ?.let {
                    Base64.decode(it, Base64.DEFAULT)
                }?.let {
                    return BitmapFactory.decodeByteArray(it, 0, it.size)
                }
        } else {
            throw TicketUndecryptableError()
        }
        return try {
            ticket
                .decryptSecureImage()
                .also {
                    // The Base64 text is cached in the payload, so the next call decodes it
                    // without decrypting again.
                    ticket.payload?.decryptedSecureImage = it
                    ticketRepository.save(ticket)
                }.let { Base64.decode(it, Base64.DEFAULT) }
                .let {
                    BitmapFactory.decodeByteArray(it, 0, it.size)
                }
        } catch (e: Exception) {
            throw TicketDecryptionError(e)
        }
    }
}

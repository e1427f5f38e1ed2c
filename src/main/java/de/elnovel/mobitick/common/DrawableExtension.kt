/*
 * Maps tickets and icon reference strings to drawable resource ids by looking resources up by name
 * at runtime. Ticket.icon picks a waiting icon, a strip-card image or the product's own icon, and
 * getIdentifier returns 0 when no resource matches, so each lookup path ends in a fixed fallback
 * drawable.
 */
package de.elnovel.mobitick.common

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import de.elnovel.mobitick.R
import de.elnovel.mobitick.http.GuthabenKontoDto
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.model.Ticket
import java.util.Locale

/**
 * Removes hyphens and lowercases, so "Tages-Karte" becomes "tageskarte" and the lookup asks for
 * ticket_tageskarte.
 */
fun String.getIconClientRefNormalized(): String = replace("-", "").lowercase(Locale.ROOT)
fun String.getDrawableIdentifier(context: Context) = context.resources.getIdentifier("@drawable/ticket_${getIconClientRefNormalized()}", null, context.packageName)
fun String.hasDrawableIdentifier(context: Context) = getDrawableIdentifier(context) != 0
fun String.getDrawableIdentifierWithFallback(context: Context) = if (hasDrawableIdentifier(context)) getDrawableIdentifier(context) else R.drawable.ticket_einzelfahrkarte

@Composable
fun Ticket.icon(): Int {
    // Unknown or unparsable consumer names fall back to ERWACHSENER.
    val consumer = try {
        ProductConsumerDto.valueOf(config.consumer)
    } catch (_: Throwable) {
        ProductConsumerDto.ERWACHSENER
    }
    // Order matters: a future-valid ticket shows the waiting icon even if it has strips, and
    // strips with a consumer other than adult, child or U21 fall through to the product icon.
    val icon = if (isValidInFuture()) {
        R.drawable.mt_ic_abo_wait
    } else if (config.stripsToConsume > 0 && (consumer == ProductConsumerDto.ERWACHSENER || consumer == ProductConsumerDto.KIND)) {
        toStripesCardImage(config.stripsToConsume, LocalContext.current, GuthabenKontoDto.ERWACHSENER_KIND)
    } else if (config.stripsToConsume > 0 && consumer == ProductConsumerDto.U21) {
        toStripesCardImage(config.stripsToConsume, LocalContext.current, GuthabenKontoDto.U21)
    } else {
        product.icon.getDrawableIdentifierWithFallback(LocalContext.current)
    }
    return icon
}

@Composable
fun toStripesCardImage(stripes: Int, context: Context, guthabenKontoDto: GuthabenKontoDto): Int =
    if (stripes >= 0) (
        context.resources.getIdentifier(if (guthabenKontoDto == GuthabenKontoDto.ERWACHSENER_KIND) "@drawable/ticket_streifenkarte_$stripes" else "@drawable/ticket_streifenkarte_u21_$stripes", null, context.packageName).takeIf { it != 0 }
        ?: (if (guthabenKontoDto == GuthabenKontoDto.ERWACHSENER_KIND) R.drawable.ticket_streifenkarte_8 else R.drawable.ticket_streifenkarte_u21_8))
    else R.drawable.ticket_streifenkarte

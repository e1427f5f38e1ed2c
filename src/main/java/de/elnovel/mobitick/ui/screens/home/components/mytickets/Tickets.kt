/*
 * Renders the tiles of the my-tickets list with Jetpack Compose: purchased tickets, subscription
 * loading, error and announcement states, and strip-card credit. Every tile except the credit tile
 * goes through TicketLayout, which gives a fixed-size TicketCard an image slot followed by a
 * SpaceBetween column of content. The item-level Ticket derives title, consumer, zones, icon and a
 * counter text from a MyTicketsItem.TicketItem and passes them to the parameter-level Ticket
 * overload. The counter text is held in Compose state and refreshed once per second by a
 * LaunchedEffect while the ticket is valid or pending. Consumer and zone texts come from
 * ProductAttributeFormatter and are remembered per ticket.
 */
package de.elnovel.mobitick.ui.screens.home.components.mytickets

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.common.formatDay
import de.elnovel.mobitick.common.formatHourMinute
import de.elnovel.mobitick.common.formatHourMinuteAMPM
import de.elnovel.mobitick.common.formatRemainingValidity
import de.elnovel.mobitick.common.icon
import de.elnovel.mobitick.common.isToday
import de.elnovel.mobitick.common.toStripesCardImage
import de.elnovel.mobitick.http.GuthabenKontoDto
import de.elnovel.mobitick.model.MyTicketsItem
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.TicketCard
import de.elnovel.mobitick.ui.components.dpText
import de.elnovel.mobitick.ui.components.roundTileBackground
import de.elnovel.mobitick.ui.components.stringResourceByKey
import de.elnovel.mobitick.ui.components.tileBackground
import java.util.Date
import kotlinx.coroutines.delay

/**
 * Preview showing the credit tile for both account kinds, one with 12 strips and one with 4, so
 * both branches of the account label are rendered.
 */
@Composable
@Preview
fun PreviewTickets() {
    val creditItems = listOf(
        MyTicketsItem.GuthabenItem(
            streifen = 12,
            konto = GuthabenKontoDto.ERWACHSENER_KIND
        ),
        MyTicketsItem.GuthabenItem(
            streifen = 4,
            konto = GuthabenKontoDto.U21
        )
    )
    MTTheme {
        Surface {
            creditItems.forEach { creditItem ->
                TicketStripesCredit(item = creditItem, onClick = { })
            }
        }
    }
}

@Composable
fun Ticket(
    item: MyTicketsItem.TicketItem,
    onClick: () -> Unit
) {
    val colors = MTTheme.colors
    val consumer = item.ticket.consumer()
    // Starts empty and is only written by updateCounterValue; each write recomposes this tile.
    var counterValue by remember { mutableStateOf("") }
    val transferable = item.ticket.isTransferable
    // Keyed on counterValue, so the colour is recomputed at least whenever the counter text
    // changes. Transferable is checked first: a transferable ticket that is also valid now still
    // gets primaryLight, not accentGreen.
    val counterBackground = remember(counterValue) {
        derivedStateOf {
            when {
                transferable -> colors.primaryLight
                item.isValidNow -> colors.accentGreen
                item.isValidInFuture -> colors.ticketTagInactive
                else -> colors.secondaryLight
            }
        }
    }
    val ctx = LocalContext.current
    // Start time uses 24-hour format when the UI language is German and AM/PM otherwise. The !!
    // makes a null payload or validityBegin throw during composition, so this tile requires a
    // begin time.
    val start =
        if (Locale.current.language == "de") {
            Date(item.ticket.payload?.validityBegin!!).formatHourMinute()
        } else {
            Date(item.ticket.payload?.validityBegin!!).formatHourMinuteAMPM()
        }
    // Branch order matters: transferable wins, then future, then currently valid. Example: a
    // non-subscription ticket starting later today shows the presale-from text, the start time and
    // the o'clock suffix. If it starts on another day, or is a subscription, it shows presale-from
    // and the day instead.
    val updateCounterValue = {
        counterValue = when {
            transferable -> ctx.getString(R.string.mt_transfer_confirm)
            item.isValidInFuture ->
                if (!item.ticket.isAbo && Date(item.ticket.payload.validityBegin).isToday()) {
                    "${ctx.getString(R.string.mt_my_tickets_presale_from)} $start ${
                        ctx.getString(
                            R.string.mt_my_tickets_presale_from_oclock
                        )
                    }"
                } else {
                    "${ctx.getString(R.string.mt_my_tickets_presale_from)} ${
                        Date(item.ticket.payload.validityBegin).formatDay()
                    }"
                }
            item.isValidNow -> item.remainingValidityInSeconds().formatRemainingValidity(ctx)
            else -> ""
        }
    }
    // Called during composition so the first frame already shows the counter text without waiting
    // a second for the effect.
    updateCounterValue()
    // Refresh the counter every second while the ticket is valid or about to become valid
    LaunchedEffect(item.ticket.payload.validityEnd) {
        // The condition is re-checked after every update. If the ticket expires during a delay,
        // that update falls to the else branch and writes an empty string, then the loop ends and
        // the tile shows no counter. The effect restarts only when validityEnd changes.
        while (item.isValidInFuture || item.isValidNow) {
            delay(1000)
            updateCounterValue()
        }
    }
    // Icon choice repeats the counter's precedence: transferable shows the transfer icon, a future
    // ticket shows the wait icon, and anything else uses the ticket's own icon.
    Ticket(
        title = item.ticket.product.title,
        consumer = consumer,
        zones = item.ticket.zones(consumer),
        icon = when {
            transferable -> R.drawable.mt_ic_abo_transfer
            item.ticket.isValidInFuture() -> R.drawable.mt_ic_abo_wait
            else -> item.ticket.icon()
        },
        counterValue = counterValue,
        counterBackground = counterBackground.value,
        transferable = transferable,
        future = item.ticket.isValidInFuture(),
        onClick = onClick
    )
}

/**
 * Purely presentational: all texts, the colour and the icon come from the caller, and only onClick
 * leaves this composable.
 */
@Composable
fun Ticket(
    title: String,
    consumer: String,
    zones: String,
    @DrawableRes icon: Int,
    counterValue: String,
    counterBackground: Color,
    transferable: Boolean,
    future: Boolean = false,
    onClick: () -> Unit
) {
    TicketLayout(
        image = {
            Box(
                modifier = Modifier
                    .aspectRatio(1F)
                    .fillMaxHeight()
                    .tileBackground(padding = PaddingValues(0.dp)),
                contentAlignment = Alignment.Center
            ) {
                // Example: a normal valid or expired ticket gets a 110 dp icon; a transferable or
                // future ticket gets 85 dp.
                val iconSize = (if (!transferable && !future) 110 else 85).dp
                Image(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize, iconSize)
                )
            }
        },
        onClick = onClick
    ) {
        TicketTitle(title)
        val spacing = 5.dp
        // weight(1F) gives this column all height left between the title and the counter, which
        // pushes the counter to the bottom of the card.
        Column(
            Modifier
                .fillMaxWidth()
                .weight(1F)
        ) {
            // Blank consumer or zone texts are skipped entirely, so an empty string adds no
            // padding.
            if (consumer.isNotBlank()) {
                TicketDescription(
                    modifier = Modifier.padding(top = spacing),
                    description = consumer
                )
            }
            if (zones.isNotBlank()) {
                // Zones may wrap to two lines; the consumer line uses the default unlimited
                // maxLines.
                TicketDescription(
                    modifier = Modifier.padding(top = spacing),
                    description = zones,
                    maxLines = 2
                )
            }
        }
        // The counter is a white pill-shaped label on counterBackground, drawn only when
        // counterValue has visible text.
        if (counterValue.isNotBlank()) {
            Text(
                text = counterValue,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(counterBackground, CircleShape)
                    .padding(horizontal = 4.dp, vertical = 0.dp),
                color = Color.White,
                fontSize = 14.dpText(),
                textAlign = TextAlign.Center
            )
        } else {
            // Keeps a third child in the parent SpaceBetween column when no counter is shown.
            Spacer(Modifier)
        }
    }
}

/**
 * Subscription error tile with no image, showing a title, an info text and an action label; a tap
 * anywhere on the card calls onClick.
 */
@Composable
fun TicketAboError(
    onClick: () -> Unit
) {
    TicketLayout(
        image = {},
        onClick = onClick
    ) {
        Column(
            Modifier.fillMaxHeight()
        ) {
            TicketTitle(stringResource(R.string.mt_my_mobiabo_loading_title))
            TicketDescription(description = stringResource(R.string.mt_my_mobiabo_error_info))
            // This nested full-height column with Arrangement.Bottom pins the action label to the
            // bottom of the card.
            Column(
                Modifier.fillMaxHeight(),
                verticalArrangement = Arrangement.Bottom
            ) {
                TicketAction(
                    action = stringResource(R.string.mt_my_mobiabo_error_action),
                    onClick = onClick
                )
            }
        }
    }
}

/**
 * Loading placeholder for a subscription: a tinted icon spins forever and the content column stays
 * empty.
 */
@Composable
fun TicketAboLoading() {
    // Linear 0 to 360 degrees over 3000 ms, i.e. 120 degrees per second, restarting at 0 each
    // cycle.
    val angle by rememberInfiniteTransition().animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(durationMillis = 3000, easing = LinearEasing))
    )
    // No onClick is passed, so TicketLayout hands its null default to TicketCard.
    TicketLayout(
        image = {
            Icon(
                painter = painterResource(R.drawable.mt_ic_abo_loading),
                contentDescription = null,
                modifier = Modifier
                    .tileBackground()
                    .rotate(angle),
                tint = MTTheme.colors.primaryLight
            )
        }
    ) {
    }
}

/**
 * Draws the action as white centred text on a primaryLight circle-shaped background across the
 * full width.
 */
@Composable
private fun TicketAction(
    action: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Text(
        text = action,
        modifier = Modifier
            .fillMaxWidth()
            .background(MTTheme.colors.primaryLight, CircleShape)
            .padding(horizontal = 4.dp, vertical = 1.dp),
        color = Color.White,
        fontSize = 14.dpText(),
        textAlign = TextAlign.Center
    )
}

/**
 * Subscription announcement tile whose title and info texts are looked up by resource keys built
 * at runtime.
 */
@Composable
fun TicketAnnouncement(
    item: MyTicketsItem.TicketAnnouncementItem,
    onClick: () -> Unit
) {
    // Example: a productType whose toString is X gives the title key
    // mt_abo_announcement_title_short_X.
    val sortament = item.ticketAnnouncement.productType.toString()
    val validityBegin = item.ticketAnnouncement.validityBegin
    // The _soon suffix is chosen only when validityBegin is set and earlier than the current time;
    // a null or later begin uses the base info key.
    val validTime = if (validityBegin != null && validityBegin < Date()) "_soon" else ""
    val annoucementTitle = stringResourceByKey("mt_abo_announcement_title_short_$sortament", "")
    val announcementInfo = stringResourceByKey("mt_my_mobiabo_announcement_info$validTime", "")
    TicketLayout(
        image = {},
        onClick = onClick
    ) {
        TicketTitle(annoucementTitle)
        TicketDescription(description = announcementInfo, fontSize = 13.dpText())
    }
}

/**
 * Empty tile with no image, no content and no click handler.
 */
@Composable
fun TicketError() {
    TicketLayout(
        image = {}
    ) { }
}

/**
 * Shared frame for the list tiles; callers supply the image slot and the column content.
 */
@Composable
fun TicketLayout(
    modifier: Modifier = Modifier,
    image: @Composable () -> Unit,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // The 12 dp bottom padding is applied after the height, so it falls inside the 135 dp and
    // separates stacked tiles.
    TicketCard(
        modifier = modifier
            .width(270.dp)
            .height(135.dp)
            .padding(bottom = 12.dp),
        contentPadding = PaddingValues(8.dp),
        onClick = onClick
    ) {
        // The image is emitted before the 10 dp spacer and the content column. An empty image
        // lambda still leaves the spacer in place.
        image()
        Spacer(Modifier.size(10.dp))
        // SpaceBetween spreads the caller's children over the full height, e.g. title at the top
        // and counter or action at the bottom.
        Column(
            Modifier
                .fillMaxWidth()
                .padding(end = 4.dp),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            content()
        }
    }
}

/**
 * Strip-card credit tile built directly on TicketCard with positional arguments: 140 dp height, 4
 * dp rounded corners and no content padding.
 */
@Composable
fun TicketStripesCredit(
    item: MyTicketsItem.GuthabenItem,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // The when is an expression, so it must cover every GuthabenKontoDto value; adding a value
    // requires a label branch here.
    val konto = when (item.konto) {
        GuthabenKontoDto.ERWACHSENER_KIND -> stringResource(R.string.mt_my_tickets_guthaben_erwachsen)
        GuthabenKontoDto.U21 -> stringResource(R.string.mt_my_tickets_guthaben_u21)
    }
    // The strip count is the format argument, e.g. 12 fills the guthaben string with 12.
    val streifen = stringResource(R.string.mt_my_tickets_guthaben, item.streifen)
    // The image is chosen from the strip count, the context and the account.
    val iconResource = toStripesCardImage(item.streifen, context, item.konto)
    TicketCard(
        Modifier
            .height(140.dp)
            .padding(bottom = 12.dp),
        RoundedCornerShape(4.dp),
        PaddingValues(),
        onClick
    ) {
        // A square column as tall as the card, which centres the title, the account label, the
        // image and the footer.
        Column(
            Modifier
                .fillMaxHeight()
                .aspectRatio(1F)
                .padding(),
            verticalArrangement = Arrangement.spacedBy(2.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            TicketTitle(
                stringResource(R.string.mt_my_tickets_guthaben_streifenkarte),
                Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp)
            )
            Text(
                text = konto,
                modifier = Modifier.padding(horizontal = 4.dp),
                color = MTTheme.colors.secondaryLight,
                fontSize = 12.dpText(),
                textAlign = TextAlign.Start,
                lineHeight = 15.dpText(),
                maxLines = 1
            )
            Spacer(Modifier.size(1.dp, 1.dp))
            Image(
                painter = painterResource(iconResource),
                contentDescription = null,
                modifier = Modifier
                    .size(50.dp, 50.dp)
                    .aspectRatio(1F)
                    .roundTileBackground()
            )
            Spacer(Modifier.size(1.dp, 1.dp))
            // Full-width 24 dp footer bar in the theme's primary colour that shows the strip
            // count.
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(MTTheme.colors.colors.primary)
                    .height(24.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = streifen,
                    color = Color.White,
                    fontSize = 13.dpText()
                )
            }
        }
    }
}

/**
 * The ColumnScope receiver limits this to column content. The default modifier fills the width,
 * but a caller passing only padding, as Ticket does, drops that fill.
 */
@Composable
private fun ColumnScope.TicketDescription(
    modifier: Modifier = Modifier.fillMaxWidth(),
    description: String,
    fontSize: TextUnit = 13.dpText(),
    maxLines: Int = Int.MAX_VALUE
) {
    Text(
        text = description,
        modifier = modifier,
        color = MTTheme.colors.secondaryLight,
        fontSize = fontSize,
        textAlign = TextAlign.Start,
        lineHeight = 15.dpText(),
        maxLines = maxLines
    )
}

/**
 * Bold title whose 14 dp line height is smaller than its 16 dp font, so wrapped lines sit close
 * together.
 */
@Composable
private fun TicketTitle(
    title: String,
    modifier: Modifier = Modifier.fillMaxWidth(),
    fontSize: TextUnit = 16.dpText()
) {
    Text(
        text = title,
        modifier = modifier,
        color = MTTheme.colors.textBody,
        fontSize = fontSize,
        fontWeight = FontWeight.Bold,
        lineHeight = 14.dpText()
    )
}

/**
 * Formats the ticket's consumer attribute for display. remember is keyed on the ticket, so the
 * formatter runs again only for a different Ticket instance.
 */
@Composable
fun Ticket.consumer(): String {
    val context = LocalContext.current
    val description by remember(this) {
        derivedStateOf {
            ProductAttributeFormatter(context)
                .parseAndFormatConsumer(config.consumer)
        }
    }
    return description
}

/**
 * Tickets that consume strips show a strip-card phrase built from the strip count and the consumer
 * text; others show their formatted zones. Example: stripsToConsume 2 takes the first branch, and
 * 0 takes formatZones. The result is remembered per ticket instance.
 */
@Composable
fun Ticket.zones(consumer: String): String {
    val context = LocalContext.current
    val description by remember(this) {
        derivedStateOf {
            val formatter = ProductAttributeFormatter(context)
            if (config.stripsToConsume > 0) {
                formatter.formatZonesStreifenkarte(
                    config.stripsToConsume,
                    consumer,
                    true
                )
            } else {
                formatter.formatZones(config.zones)
            }
        }
    }
    return description
}

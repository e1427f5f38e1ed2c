/*
 * Shows a ticket's details in Compose. The entry composable collects the ticket, two bitmaps, a
 * warning flag, a counter and an animation flag from TicketDetailViewModel and passes them to a
 * themed wrapper. That wrapper shows a spinner until a ticket exists, then builds one vertically
 * scrolling column: a header with a counter badge, a square barcode, the ticket infos, an optional
 * warning that scrolls itself into view, a sliding image and a fixed-height control graphic.
 * Lifecycle hooks call closeIfTicketIsExpired on each resume, and pair brightenScreen with
 * resetBrightenScreen for as long as the screen is composed.
 */
package de.elnovel.mobitick.ui.screens.ticketdetail

import android.annotation.SuppressLint
import android.graphics.Bitmap
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.TrackScreen
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.common.formatAsPrice
import de.elnovel.mobitick.common.formatDE
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketConfig
import de.elnovel.mobitick.model.TicketPayload
import de.elnovel.mobitick.model.TicketProduct
import de.elnovel.mobitick.model.TicketStatus
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.dpText
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.util.Date
import java.util.UUID
import kotlin.math.roundToInt

/**
 * The default viewModel() is scoped to the nearest ViewModelStoreOwner, so recompositions and
 * configuration changes reuse the same model instance.
 */
@Composable
internal fun MTTicketDetailScreen(
    model: TicketDetailViewModel = viewModel()
) {
    val context = LocalContext.current
    // Reassigned on every recomposition. The WeakReference gives the model the current Context
    // without keeping it reachable after the Activity is gone.
    model.currentContext = WeakReference(context)
    // collectAsState without an initial value reads each StateFlow's current value, so every
    // emission recomposes this function with the new data.
    val ticket by model.ticket.collectAsState()
    val barcode by model.barcode.collectAsState()
    val controlgraphic by model.controlgraphic.collectAsState()
    val showWarning by model.showWarning.collectAsState()
    val counter by model.counter.collectAsState()
    val animate by model.animate.collectAsState()

    TrackScreen(Tracking.Screen.TICKET)

    // Fires on every ON_RESUME, including the first one after composition. An expiry that happens
    // while the app is in the background is therefore checked again when the user returns.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        model.closeIfTicketIsExpired()
    }

    // Keyed on context. If the context changes, onDispose resets brightness before brightenScreen
    // runs again, so the two calls always come in pairs.
    DisposableEffect(context) {
        model.brightenScreen()
        onDispose { model.resetBrightenScreen() }
    }

    // The ticket may still be null here; the private wrapper decides between the spinner and the
    // detail layout.
    TicketDetailScreen(ticket, barcode, controlgraphic, showWarning, counter, animate)
}

/**
 * Needs a non-null ticket. Order of children is the on-screen order from top to bottom in one
 * scroll container, which the warning's bringIntoView relies on.
 */
@Composable
fun TicketDetail(
    ticket: Ticket, barcode: Bitmap?,
    controlgraphic: Bitmap?,
    showWarning: Boolean,
    counter: Pair<String, Boolean>?,
    animate: Boolean
) {
    // Column-Modifier: vertikal scrollbar machen
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(top = 8.dp)
    ) {
        TicketDetailHeader(ticket, counter)
        // Called with no height, so the barcode box is square at full width.
        TicketDetailBarcode(barcode)
        TicketDetailInfos(ticket)
        // The warning only joins the composition while showWarning is true. Each time it appears,
        // its own LaunchedEffect runs again and scrolls to it.
        if (showWarning) {
            TicketDetailWarning()
        }
        TicketDetailAnimation(animate)
        // The same composable as the barcode, but with a fixed 270 dp height instead of a square
        // box.
        TicketDetailBarcode(controlgraphic, 270.dp)
        Text(
            text = stringResource(id = R.string.mt_ticket_detail_footer),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 16.dp),
            fontSize = 14.sp,
            color = MTTheme.colors.textBody,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * The lint suppression covers the else branch, which builds a fresh, unremembered State holding
 * the fixed offset. Both branches yield a State<Float>, so the offset lambda can read .value the
 * same way.
 */
@SuppressLint("UnrememberedMutableState")
@Composable
fun TicketDetailAnimation(animate: Boolean) {
    // Raw pixels, not dp; every value in the animation range is in pixels.
    val screenWidth = LocalContext.current.resources.displayMetrics.widthPixels
    // 16 dp converted to pixels, e.g. 42 px at density 2.625.
    val offset = with(LocalDensity.current) { 16.dp.toPx() }
    val infiniteTransition = rememberInfiniteTransition(label = "")
    // Example at 1080 px width and 42 px offset: the image moves from 42 to 1080 - 42 - 150 = 888
    // px in 2000 ms with linear easing. RepeatMode.Reverse then brings it back, endlessly.
    val offsetAnimation = if (animate) infiniteTransition.animateFloat(
        initialValue = offset,
        targetValue = screenWidth - offset - 150f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 2000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = ""
    ) else mutableStateOf(offset)
    // The lambda form of offset reads the animated value during placement, so each frame moves the
    // image without recomposing this function. The result is rounded to whole pixels, and the
    // vertical offset is always 0.
    Image(
        painter = painterResource(id = R.drawable.mvg),
        contentDescription = null,
        modifier = Modifier
            .offset { IntOffset(offsetAnimation.value.roundToInt(), 0) }
            .width(80.dp)
            .height(50.dp)
            .padding(start = 8.dp),
        contentScale = ContentScale.Fit,
    )
}

/**
 * A null height gives a square box as wide as the screen minus 32 dp padding. A given height gives
 * a full-width box of exactly that height.
 */
@Composable
fun TicketDetailBarcode(barcode: Bitmap?, height: Dp? = null) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp)
    ) {
        Column(
            modifier = if (height != null) {
                Modifier
                    .fillMaxWidth()
                    .height(height)
            } else Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Until the bitmap arrives, a spinner sits centred in the same-sized box, so the
            // layout keeps its size when the image replaces it.
            barcode?.let {
                // ContentScale.Fit scales the bitmap to fit inside the box without cropping it.
                Image(
                    bitmap = it.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .aspectRatio(1f),
                    contentScale = ContentScale.Fit,
                )
            } ?: CircularProgressIndicator(color = MTTheme.colors.primaryLight)
        }
    }
}

/**
 * A null counter hides the badge; the title row and the ticket-number row always render.
 */
@Composable
fun TicketDetailHeader(ticket: Ticket, counter: Pair<String, Boolean>?) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 16.dp)
    ) {
        // Ticket Title und Counter
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title only the width the badge leaves. One line with an
            // ellipsis stops a long title from pushing the badge out.
            Text(
                text = ticket.product.title,
                modifier = Modifier
                    .weight(1f),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
                color = MTTheme.colors.secondaryLight,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Destructures the pair. The first value is the badge text, which shadows the
            // parameter name; the second value picks accentRed when true and primaryLight when
            // false.
            counter?.let { (counter, atZero) ->
                Text(
                    text = counter,
                    modifier = Modifier
                        .background(
                            if (atZero) MTTheme.colors.accentRed else MTTheme.colors.primaryLight,
                            shape = CircleShape
                        )
                        .padding(vertical = 4.dp)
                        .padding(horizontal = 16.dp),
                    textAlign = TextAlign.Center,
                    color = Color.White
                )
            }
        }

        // Ticketnummer
        Row(
            modifier = Modifier
                .padding(top = 16.dp, bottom = 8.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Two fixed 80 dp images frame the ticket number. The number's weight(1f) gives it
            // whatever width remains between them.
            Image(
                painter = painterResource(id = R.drawable.mvg),
                contentDescription = null,
                modifier = Modifier
                    .width(80.dp)
                    .height(50.dp)
                    .padding(end = 4.dp),
                contentScale = ContentScale.Fit,
            )
            // A null payload shows an empty string, but the row keeps its height.
            Text(
                text = ticket.payload?.ticketNumber ?: "",
                modifier = Modifier
                    .weight(1f),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                color = MTTheme.colors.textBody,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Image(
                painter = painterResource(id = R.drawable.logo_mvv),
                contentDescription = null,
                modifier = Modifier
                    .width(80.dp)
                    .height(50.dp)
                    .padding(start = 4.dp),
                contentScale = ContentScale.Fit,
            )
        }
    }
}

/**
 * Lines are written only when their formatted value is non-blank. Consumer, zones and start
 * location therefore disappear, rather than leaving empty rows, when the config lacks them.
 */
@Composable
fun TicketDetailInfos(ticket: Ticket) {
    val context = LocalContext.current
    // A new formatter is built on each recomposition from the current Context.
    val productAttributeFormatter = ProductAttributeFormatter(context)
    val payload = ticket.payload
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp)
    ) {
        // Ticketinfos
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp)
        ) {
            // Shown only when the payload exists and the name is non-empty.
            payload?.customerName?.takeIf { it.isNotEmpty() }?.let {
                Text(
                    text = it,
                    fontSize = 18.sp,
                    color = MTTheme.colors.textBody
                )
            }
            Text(
                text = ticket.product.title,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                color = MTTheme.colors.textBody
            )

            // The raw consumer value goes through the formatter; a blank result suppresses the
            // line.
            val consumer = productAttributeFormatter.parseAndFormatConsumer(ticket.config.consumer)
            if (consumer.isNotBlank()) {
                Text(
                    text = consumer,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = MTTheme.colors.textBody
                )
            }

            // A positive stripsToConsume marks a strip ticket, whose zone text comes from the
            // strip count and consumer. With a count of 2, for instance,
            // formatZonesStreifenkarte(2, consumer) is used. Otherwise the zone list is formatted,
            // and zero or a negative count takes that branch too.
            val zones = if (ticket.config.stripsToConsume > 0) {
                productAttributeFormatter.formatZonesStreifenkarte(
                    ticket.config.stripsToConsume,
                    ticket.config.consumer
                )
            } else {
                productAttributeFormatter.formatZones(ticket.config.zones)
            }
            if (zones.isNotBlank()) {
                Text(
                    text = zones,
                    fontSize = 18.sp,
                    color = MTTheme.colors.textBody
                )
            }

            // The comma is added only with a region. Name "Hauptbahnhof" with a blank region gives
            // "Hauptbahnhof"; name "A" with region "B" gives "A, B".
            val startRegion =
                if (ticket.config.startLocationRegion.isBlank()) "" else ", " + ticket.config.startLocationRegion
            val start = ticket.config.startLocationName + startRegion
            // A blank name and a blank region leave start blank, so no line is drawn.
            if (start.isNotBlank()) {
                Text(
                    text = start,
                    fontSize = 18.sp,
                    color = MTTheme.colors.textBody
                )
            }
        }
        // Gültigkeitszeitraum
        payload?.let {
            // The spacer and the validity band exist only when there is a payload, so a ticket
            // without one has no validity row at all.
            Spacer(modifier = Modifier.height(16.dp))
            Row(
                modifier = Modifier
                    .background(MTTheme.colors.secondaryLightest)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The no-break space keeps date and time on one line, so the two-line limit can
                // only wrap between begin and end.
                val validityBegin = it.validityBegin.formatDE("dd.MM.yyyy\u00A0HH:mm:ss")
                val validityEnd = it.validityEnd.formatDE("dd.MM.yyyy\u00A0HH:mm:ss")
                Text(
                    text = stringResource(
                        id = R.string.mt_ticket_detail_validity,
                        validityBegin,
                        validityEnd
                    ),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    color = MTTheme.colors.textBody,
                    textAlign = TextAlign.Center,
                    maxLines = 2
                )
            }
        }
        // Allgemeine Hinweise
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            Text(
                text = stringResource(id = R.string.mt_ticket_detail_notes),
                modifier = Modifier.fillMaxWidth(),
                fontSize = 14.sp,
                color = MTTheme.colors.textBody,
                lineHeight = 16.dpText()
            )
            // The ID line is always shown. Without a payload, the formatted string receives an
            // empty number.
            val ticketNumber = payload?.ticketNumber ?: ""
            Text(
                text = stringResource(id = R.string.mt_ticket_detail_id, ticketNumber),
                modifier = Modifier.padding(top = 16.dp),
                fontSize = 18.sp,
                color = MTTheme.colors.textBody
            )
            // Subscription tickets show the subscription ID and the issue date instead of a price
            // and sale time.
            if (ticket.isAbo) {
                payload?.aboPt120SubscriptionID
                    ?.takeIf { it.isNotBlank() }?.let {
                        Text(
                            text = stringResource(id = R.string.mt_ticket_detail_abonumber, it),
                            fontSize = 18.sp,
                            color = MTTheme.colors.secondaryLight
                        )
                    }
                // For transferred tickets with a known original timestamp, that timestamp replaces
                // the local creation time. The null check also lets the compiler treat payload as
                // non-null inside the branch.
                val ticketCreatedAt =
                    if (payload?.ticketTransfer == true && payload.originalCreationTimestamp != null) {
                        payload.originalCreationTimestamp.formatDE()
                    } else ticket.created.formatDE()
                Text(
                    text = stringResource(id = R.string.mt_ticket_detail_issued, ticketCreatedAt),
                    fontSize = 18.sp,
                    color = MTTheme.colors.textBody
                )
            } else {
                // Strip tickets state the number of strips used instead of a cash price.
                if (ticket.config.stripsToConsume > 0) {
                    Text(
                        text = stringResource(
                            id = R.string.mt_ticket_detail_price_strips,
                            ticket.config.stripsToConsume
                        ),
                        fontSize = 18.sp,
                        color = MTTheme.colors.textBody
                    )
                } else {
                    // The price stays in cents until formatAsPrice turns it into display text.
                    val price = ticket.product.priceInCent.formatAsPrice()
                    Text(
                        text = stringResource(id = R.string.mt_ticket_detail_price_cash, price),
                        fontSize = 18.sp,
                        color = MTTheme.colors.textBody
                    )
                }
                // Uses the same transfer rule as the subscription branch. A transferred ticket is
                // labelled as issued at its original time; any other ticket is labelled as sold at
                // its local creation time.
                if (payload?.ticketTransfer == true && payload.originalCreationTimestamp != null) {
                    val originalCreatedAt = payload.originalCreationTimestamp.formatDE()
                    Text(
                        text = stringResource(
                            id = R.string.mt_ticket_detail_issued,
                            originalCreatedAt
                        ),
                        fontSize = 18.sp,
                        color = MTTheme.colors.textBody
                    )
                } else {
                    val time = ticket.created.formatDE()
                    Text(
                        text = stringResource(id = R.string.mt_ticket_detail_sold, time),
                        fontSize = 18.sp,
                        color = MTTheme.colors.textBody
                    )
                }
            }
        }
    }
}

@Composable
fun TicketDetailWarning() {
    // Remembered so the same requester stays attached to the Column across recompositions.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .bringIntoViewRequester(bringIntoViewRequester)
            .padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MTTheme.colors.accentRed)
                .padding(8.dp)
        ) {
            Text(
                text = stringResource(id = R.string.mt_ticket_detail_validity_note),
                modifier = Modifier.fillMaxWidth(),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                lineHeight = 20.dpText(),
                color = MTTheme.colors.overlayLight,
                textAlign = TextAlign.Center
            )
        }
    }
    // Scrolle in die Warnung
    val coroutineScope = rememberCoroutineScope()
    // Keyed on Unit, so it runs once each time the warning enters composition, not on later
    // recompositions.
    LaunchedEffect(Unit) {
        // The job runs in the scope from rememberCoroutineScope, which is cancelled when the
        // warning leaves composition, so a pending scroll is dropped with it.
        coroutineScope.launch {
            // The scroll request comes only after a 400 ms delay.
            delay(400)
            // Asks the enclosing verticalScroll in TicketDetail to scroll until the warning's
            // Column is visible.
            bringIntoViewRequester.bringIntoView()
        }
    }
}

/**
 * Sample data only. Null bitmaps show two spinners, showWarning is true, the counter badge is
 * hidden and the animation is off.
 */
@Preview(showBackground = true)
@Composable
fun TicketDetailPreview() {
    // Calls the private wrapper directly, bypassing the view model and its lifecycle effects.
    TicketDetailScreen(
        Ticket(
            id = 1,
            status = TicketStatus.TRANSFERABLE,
            created = Date().time,
            product = TicketProduct(
                id = "ID",
                title = "Deutschlandticket Job",
                icon = "icon",
                "",
                priceInCent = 10,
                null,
                productGroupId = "id123",
                0
            ),
            config = TicketConfig(
                stripsToConsume = 0,
                consumer = "ERWACHSENER",
                startLocationId = "",
                startLocationName = "Hauptbahnhof",
                startLocationRegion = "",
                validFrom = "",
                zones = listOf(),
            ),
            ticketUuid = UUID.randomUUID().toString(),
            downloadKey = "",
            payload = TicketPayload(
                ticketNumber = "HT-240206-0076-8011",
                ticketTransfer = true,
                originalCreationTimestamp = null,
                encryptedProduct = "",
                encryptedSecureImage = "",
                validityBegin = Date().time,
                validityEnd = Date().time,
                customerName = "Max Mustermann",
                transferable = true,
                aboUuid = "",
                aboPt120SubscriptionID = "",
            ),
            null,
        ),
        null, null, true, null, false
    )
}

/**
 * Shared by the real screen and the preview. The whole layout sits in MTTheme and a full-size
 * Surface.
 */
@Composable
private fun TicketDetailScreen(
    ticket: Ticket?,
    barcode: Bitmap?,
    controlgraphic: Bitmap?,
    showWarning: Boolean,
    counter: Pair<String, Boolean>?,
    animate: Boolean
) {
    MTTheme(false) {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            // A null ticket falls through to a full-screen centred spinner; any ticket replaces it
            // with the scrolling detail layout.
            ticket?.let { TicketDetail(it, barcode, controlgraphic, showWarning, counter, animate) }
                ?: Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator(color = MTTheme.colors.primaryLight)
                }

        }
    }
}

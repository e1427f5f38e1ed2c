/*
 * Shows the home screen's product group section in Compose: a spinner while loading, an error
 * panel with a retry button, or product tiles sorted onto titled shelves. ProductGroups collects
 * the view model's state and products flows and picks one of the three views. Tile taps and
 * retries go back to the view model as callbacks. ProductGroupsList filters and groups the DTOs
 * itself, so the view model only supplies a flat list. The preview functions build sample DTOs to
 * render each view in isolation.
 */
package de.elnovel.mobitick.ui.screens.home.components.products

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.getDrawableIdentifierWithFallback
import de.elnovel.mobitick.http.ProductGroupDto
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.Shelf
import de.elnovel.mobitick.ui.components.dpText
import de.elnovel.mobitick.ui.components.tileBackground
import java.util.UUID

/**
 * The sort matches this value against a group's shelfId, not against the shelf title that the
 * grouping uses.
 */
private const val SONDER_ANGEBOT_CAPTION = "SONDERANGEBOTE"

/**
 * Builds two groups with the same shelfTitle, so the grouping puts both tiles on one shelf.
 */
@Composable
fun PreviewProductGroupsList() {
    MTTheme {
        Surface {
            val item1 = ProductGroupDto(
                UUID.randomUUID().toString(),
                "Example", "icon", "laenger_fahren", "laenger_fahren",
                "desc header", "desc subheader", "detail", true, emptyList(), 1
            ).apply {
                // The apply block overwrites mutable properties after construction, so these
                // values replace whatever the constructor arguments set for them.
                this.displayName = "Kurzstrecke"
                this.iconClientRef = "kurzstrecke"
                this.shelfTitle = "Für einzelne Fahrten"
            }

            val item2 = ProductGroupDto(
                UUID.randomUUID().toString(),
                "Example", "icon", "laenger_fahren", "laenger_fahren",
                "desc header", "desc subheader", "detail", true, emptyList(), 1
            ).apply {
                this.displayName = "Airport-City-Day-Ticket"
                this.iconClientRef = "airportcitydayticket"
                this.shelfTitle = "Für einzelne Fahrten"
            }

            ProductGroupsList(items = listOf(item1, item2), onItemClick = {})
        }
    }
}

@Preview
@Composable
fun PreviewProductGroupsLoading() {
    MTTheme {
        ProductGroupsLoading()
    }
}

@Preview
@Composable
fun PreviewProductGroupsError() {
    MTTheme {
        ProductGroupsError(onRetryClick = { })
    }
}

@Composable
fun ProductGroups(
    model: ProductGroupsViewModel = viewModel()
) {
    // Either flow emitting causes a recomposition. The products list is only read in the
    // ProductGroups branch.
    val state by model.state.collectAsState()
    val products by model.products.collectAsState()

    Column {
        // Any state other than the three handled here leaves the Column empty.
        when (state) {
            is ProductGroupsViewModel.State.ProductGroups -> ProductGroupsList(
                products,
                onItemClick = model::onItemClick
            )
            is ProductGroupsViewModel.State.Error -> ProductGroupsError(onRetryClick = { model.retry() })
            is ProductGroupsViewModel.State.Loading -> ProductGroupsLoading()
            else -> {}
        }
    }
}

/**
 * Centred error panel with padding on both sides. The only action is the retry button, and the
 * caller decides what a retry does.
 */
@Composable
fun ProductGroupsError(onRetryClick: () -> Unit) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon is decorative, with no content description, because the text below carries the
        // message.
        Icon(
            modifier = Modifier.padding(vertical = 24.dp),
            painter = painterResource(id = R.drawable.mt_ic_wifi_off),
            contentDescription = null
        )
        Text(
            text = stringResource(R.string.mt_product_list_load_error),
            color = MTTheme.colors.colors.onBackground,
            fontSize = 16.dpText(),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // The click goes straight to onRetryClick. In ProductGroups that calls model.retry(),
        // which should move the state back to loading.
        Button(
            modifier = Modifier.padding(top = 24.dp, bottom = 16.dp),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = MTTheme.colors.primaryLight,
                contentColor = Color.White
            ),
            contentPadding = PaddingValues(15.dp),
            onClick = onRetryClick
        ) {
            Text(text = stringResource(R.string.mt_retry))
        }
    }
}

/**
 * A full-width row with a centred spinner in the theme's primary light colour.
 */
@Composable
fun ProductGroupsLoading() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        CircularProgressIndicator(color = MTTheme.colors.primaryLight)
    }
}

@Composable
fun ProductGroupsList(
    items: List<ProductGroupDto>,
    onItemClick: (ProductGroupDto) -> Unit,
    itemSize: Dp = 148.dp
) {
    // Groups hidden from the customer are dropped first, so a shelf with only hidden groups never
    // appears. groupBy keeps titles in the order they first appear and keeps the items' order
    // inside each shelf.
    val shelves = items.filter { it.visibleForCustomer }.groupBy { it.shelfTitle }

    // Special offers shelf comes first
    shelves.toList().sortedWith { a, b ->
        val shelfAId = a.second.firstOrNull()?.shelfId
        val shelfBId = b.second.firstOrNull()?.shelfId

        if (shelfAId == SONDER_ANGEBOT_CAPTION) {
            return@sortedWith -1
        } else if (shelfBId == SONDER_ANGEBOT_CAPTION) {
            return@sortedWith 1
        }
        0
    }.forEach { (shelfTitle, items) ->
        Divider(color = MTTheme.colors.secondaryLightest)
        // Each shelf gets a divider above it and its title as the header.
        Shelf(
            header = shelfTitle,
            itemSpacing = 10.dp,
            modifier = Modifier
                .background(MTTheme.colors.colors.background)
                .padding(top = 16.dp, bottom = 16.dp)
        ) {
            // Inside this block, items is the shelf's own list, which shadows the function
            // parameter. The index it is used to look up each DTO.
            items(items.size) {
                val item = items[it]
                Column {
                    // Width itemSize with aspect ratio 1 makes a square tile, 148 by 148 dp by
                    // default. The whole tile is clickable and passes its DTO to onItemClick.
                    Box(
                        modifier = Modifier
                            .width(itemSize)
                            .aspectRatio(1f)
                            .clickable { onItemClick(item) }
                            .tileBackground(padding = PaddingValues(10.dp))
                    ) {
                        // The context is needed to turn the iconClientRef string into a drawable
                        // resource id. The lookup's fallback handles names that have no matching
                        // drawable.
                        val context = LocalContext.current
                        Image(
                            painter = painterResource(
                                id = item.iconClientRef.getDrawableIdentifierWithFallback(context)
                            ),
                            contentDescription = null,
                            modifier = Modifier
                                .width(itemSize)
                                .aspectRatio(1f),
                            contentScale = ContentScale.Fit
                        )
                    }
                    // The label has the same width as the tile so it lines up under it. It is
                    // capped at two lines, ends with an ellipsis, and hyphenates long names
                    // automatically.
                    Text(
                        modifier = Modifier
                            .width(itemSize)
                            .padding(top = 8.dp),
                        text = item.displayName,
                        color = MTTheme.colors.colors.onBackground,
                        fontSize = 18.dpText(),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        lineHeight = 22.dpText(),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = MaterialTheme.typography.body1.copy(hyphens = Hyphens.Auto)
                    )
                }
            }

        }
    }
}

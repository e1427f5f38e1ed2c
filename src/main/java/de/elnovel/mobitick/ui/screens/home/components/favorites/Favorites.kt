/*
 * Shows the home screen's favorites as a horizontal shelf of tiles. Favorites collects the view
 * model's favorites as Compose state and draws a divider plus the list only when at least one
 * favorite exists. Taps on a tile and on the header's more icon go back to the view model.
 * FavoritesList holds no state: it gets the items and callbacks and lays each favorite out as a
 * square tile with a star, its icon and a name of up to two lines.
 */
package de.elnovel.mobitick.ui.screens.home.components.favorites

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import de.elnovel.mobitick.model.Favorite
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.Shelf
import de.elnovel.mobitick.ui.components.dpText
import de.elnovel.mobitick.ui.components.modifier.borderlessClickable
import de.elnovel.mobitick.ui.components.tileBackground

/**
 * Calling viewModel() without arguments gets the instance scoped to the current
 * ViewModelStoreOwner, so it is reused across recompositions.
 */
@Composable
fun Favorites(
    model: FavoritesViewModel = viewModel()
) {
    // collectAsState without an initial value needs a StateFlow, so favorites always has a current
    // list, and each new emission recomposes this function.
    val favorites by model.favorites.collectAsState()

    // An empty list emits nothing at all, not even the divider, so the section takes no space on
    // the home screen.
    if (favorites.isNotEmpty()) {
        Column {
            Divider(color = MTTheme.colors.secondaryLightest)
            // Method references route taps to the view model: onItemClick gets the tapped
            // Favorite, and onEditClick takes no arguments.
            FavoritesList(
                items = favorites,
                onItemClick = model::favoriteClicked,
                onEditClick = model::editFavorites
            )
        }
    }
}

/**
 * itemSize sets the width of the tile, the icon and the name, so they stay aligned; with the 148dp
 * default each tile is 148 by 148dp.
 */
@Composable
fun FavoritesList(
    items: List<Favorite>,
    onItemClick: (Favorite) -> Unit,
    onEditClick: () -> Unit,
    itemSize: Dp = 148.dp
) {
    // The header row lambda can use weight, so a Spacer with weight 1 pushes the more icon to the
    // row's far end.
    Shelf(
        header = stringResource(R.string.mt_product_list_favorites_title),
        modifier = Modifier.background(MTTheme.colors.colors.surface)
            .padding(top = 16.dp, bottom = 8.dp),
        itemSpacing = 10.dp,
        headerRow = {
            Spacer(modifier = Modifier.weight(1.0f))
            // more_vert icon
            Icon(
                painterResource(R.drawable.mt_ic_more_vert),
                null,
                modifier = Modifier.borderlessClickable { onEditClick() }
                    .padding(horizontal = 16.dp)
            )
        }
    ) {
        // This is the LazyListScope items extension, so there is one entry per favorite, and no
        // key is given.
        items(items) { favorite ->
            Column {
                // The width plus aspectRatio(1.0f) makes the box square, and the whole tile
                // handles the click for this favorite.
                Box(
                    modifier = Modifier
                        .width(itemSize)
                        .aspectRatio(1.0f)
                        .clickable { onItemClick(favorite) }
                        .tileBackground(padding = PaddingValues(10.dp))
                ) {
                    // star icon
                    Icon(
                        painterResource(R.drawable.mt_ic_star),
                        null,
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.TopEnd),
                        tint = MTTheme.colors.accentOrange
                    )

                    // favorite icon
                    val context = LocalContext.current
                    // The favorite's iconRef is turned into a drawable resource id through the
                    // context, and ContentScale.Fit keeps the whole image inside the square.
                    Image(
                        painterResource(favorite.iconRef.getDrawableIdentifierWithFallback(context)),
                        null,
                        modifier = Modifier
                            .width(itemSize)
                            .aspectRatio(1.0f),
                        contentScale = ContentScale.Fit
                    )

                }
                // Matching itemSize centres the name under its tile; with an 18 font size and a 22
                // line height, two lines take about 44 units before the text ends in an ellipsis,
                // and automatic hyphens let long words break first.
                Text(
                    text = favorite.name,
                    modifier = Modifier
                        .width(itemSize)
                        .padding(top = 8.dp),
                    color = MTTheme.colors.colors.secondary,
                    fontSize = 18.dpText(),
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    lineHeight = 22.dpText(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.caption.copy(hyphens = Hyphens.Auto)
                )
            }
        }
    }
}

@Preview
@Composable
fun PreviewFavorites() {
    MTTheme {
        // Unlike Favorites, FavoritesList does not skip an empty list, so this preview shows the
        // shelf with a header and no tiles.
        FavoritesList(items = emptyList(), onItemClick = {}, onEditClick = {})
    }
}

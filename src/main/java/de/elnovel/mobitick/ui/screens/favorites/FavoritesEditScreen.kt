/*
 * Shows the user's saved favorites, each with a delete control. The stateful MTFavoritesEditScreen
 * collects the view model's favorites flow, reports the screen to tracking, and calls onEmpty once
 * a loaded list turns out empty. It then hands the list and a delete callback to the stateless
 * overload, which draws an optional title and a lazy list of FavoriteItem rows. A tap on delete
 * goes back through onDelete to the view model, and the rows change only when the flow emits a new
 * list.
 */
package de.elnovel.mobitick.ui.screens.favorites

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.getDrawableIdentifierWithFallback
import de.elnovel.mobitick.model.Favorite
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.dpText
import de.elnovel.mobitick.ui.components.modifier.borderlessClickable
import de.elnovel.mobitick.ui.components.tileBackground

@Composable
fun MTFavoritesEditScreen(
    model: FavoritesEditViewModel = viewModel()
) {
    // The initial value null means "not loaded yet", which is kept apart from an empty list: while
    // it is null nothing is drawn and onEmpty is not called.
    val favorites by model.favorites.collectAsState(initial = null)
    val context = LocalContext.current
    // The title flag comes from the shared services config, not from the view model.
    val showFavoriteScreenTitle = ValviNor.services.config.showFavoriteScreenTitle

    // Keyed on the list, so this runs again on each new emission. onEmpty fires only for a loaded
    // empty list, for example after the last entry is deleted, and never for the initial null.
    LaunchedEffect(favorites) {
        if (favorites?.isEmpty() == true) model.onEmpty(context)
    }
    // The Unit key means the screen is tracked once each time it enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        trackScreen(Tracking.Screen.FAVORITES_EDIT)
    }

    // Calls the stateless overload of the same name.
    favorites?.let {
        MTFavoritesEditScreen(
            showTitle = showFavoriteScreenTitle,
            favorites = it,
            onDelete = { model.onDelete(it) }
        )
    }
}

@Composable
fun MTFavoritesEditScreen(
    showTitle: Boolean,
    favorites: List<Favorite>,
    onDelete: (Favorite) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
    ) {
        if (showTitle) {
            Text(
                fontSize = 23.dpText(),
                fontWeight = FontWeight.Bold,
                color = MTTheme.colors.colors.secondary,
                text = stringResource(R.string.mt_favorites_edit_title)
            )
        }
        // The empty-state text sits above the LazyColumn, which then draws no rows.
        if (favorites.isEmpty()) Text(text = stringResource(R.string.mt_favorites_empty))
        LazyColumn(
            modifier = Modifier.padding(top = 8.dp)
        ) {
            // The index is used only to place dividers: three favorites get dividers before
            // entries 1 and 2, so two in total.
            itemsIndexed(
                items = favorites,
            ) { index, item ->
                // Separator between consecutive entries
                if (index > 0) Divider(color = MTTheme.colors.secondaryLightest)
                FavoriteItem(
                    name = item.name,
                    icon = item.iconRef,
                    onDelete = { onDelete(item) }
                )
            }
        }
    }
}

@Composable
fun FavoriteItem(
    name: String,
    icon: String,
    onDelete: () -> Unit,
) {
    Row(
        modifier = Modifier
            .padding(vertical = 16.dp)
            .padding(start = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon string is resolved as a drawable name at runtime, with a fallback. Its null
        // contentDescription leaves the name text as the only thing read aloud.
        Image(
            painter = painterResource(
            icon.getDrawableIdentifierWithFallback(LocalContext.current)),
            modifier = Modifier
                .size(52.dp)
                .tileBackground(padding = PaddingValues(0.dp)),
            contentDescription = null,
        )
        Text(
            text = name,
            fontSize = 21.dpText(),
            modifier = Modifier.weight(1f)
        )
        // The 48dp box gives a touch target larger than the 24dp icon inside it.
        Box(
            modifier = Modifier
                .size(48.dp)
                .borderlessClickable(onClick = onDelete),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = painterResource(R.drawable.mt_ic_delete),
                tint = MTTheme.colors.accentRedDark,
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.Center),
                contentDescription = null,
            )
        }
    }
}

/**
 * Renders one row in the theme with sample data and a delete that does nothing.
 */
@Composable
fun PreviewFavoriteItem() {
    MTTheme {
        FavoriteItem(
            name = "Cool name",
            icon = "ic_bus_accentorange",
            onDelete = {}
        )
    }
}

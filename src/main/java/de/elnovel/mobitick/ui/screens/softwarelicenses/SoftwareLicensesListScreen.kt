/*
 * Shows a screen listing software license packages held by a view model. On first composition it
 * asks the model to load, then watches the model's item list and recomposes when it changes. It
 * draws a title, a divider and a scrolling list; while the list is empty, a centred spinner takes
 * the place of the rows. Tapping a row hands that package back to the model through onOpenItem.
 */
package de.elnovel.mobitick.ui.screens.softwarelicenses

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.TrackScreen
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.model.SoftwareLicensePackage
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.dpText

@Composable
fun MTSoftwareLicensesListScreen(model: SoftwareLicensesViewModel = viewModel()) {
    val context = LocalContext.current
    // Keyed on the context, so load runs once and runs again only if the context instance changes,
    // not on each recomposition.
    LaunchedEffect(context) {
        model.load(context)
    }
    // collectAsState without an initial value requires items to be a StateFlow, so its current
    // list is shown at once.
    val items by model.items.collectAsState()

    TrackScreen(screen = Tracking.Screen.SOFTWARE_LICENSES)

    // The title, divider and list have no container of their own, so the caller's layout decides
    // how they stack.
    Text(
        text = stringResource(id = R.string.mt_legal_licenses),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 16.dp),
        color = MTTheme.colors.textPrimary,
        fontSize = 19.dpText(),
        fontWeight = FontWeight.Bold
    )

    Divider()
    LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
        // An empty list counts as still loading, so the spinner is shown instead of rows.
        if (items.isEmpty()) {
            item {
                // fillParentMaxSize stretches the one item to the list's viewport, so the spinner
                // is centred in the visible area.
                Loading(Modifier.fillParentMaxSize())
            }
        } else {
            items(items) { slp ->
                SoftwareLicenseItem(model, slp)
            }
        }
    }
}

@Composable
fun SoftwareLicenseItem(viewModel: SoftwareLicensesViewModel, pack: SoftwareLicensePackage) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .clickable { viewModel.onOpenItem(pack) }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // SpaceBetween puts the project name at the left edge and the chevron at the right.
        Text(text = pack.project, fontSize = 15.sp)
        Image(
            painter = painterResource(id = R.drawable.mt_ic_chevron_right),
            contentDescription = null,
            modifier = Modifier.width(16.dp).height(16.dp),
            contentScale = ContentScale.FillHeight
        )
    }
}

/**
 * A progress indicator centred in the given space.
 */
@Composable
fun Loading(modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

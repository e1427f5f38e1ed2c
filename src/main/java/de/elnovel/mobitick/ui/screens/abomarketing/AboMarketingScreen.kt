/*
 * Builds a marketing screen in Compose from AboMarketingData and its list of AboMarketingItemData.
 * MTAboMarketingScreen collects the view model's state and cross-fades between a loading frame and
 * the filled screen. Both states go through the private AboMarketingScreen layout. The data
 * overload fills that layout's body with a lazy list of item cards, and each card holds
 * AboMarketingBullet rows. A tap on a card goes back through onClick to the view model's
 * onOpenItem.
 */
package de.elnovel.mobitick.ui.screens.abomarketing

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.AboMarketingData
import de.elnovel.mobitick.model.AboMarketingItemData
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.dpText

/**
 * Shared frame: a centred title, a divider, an optional header, then a Box with weight(1f) that
 * takes all the height left over, so the body scrolls inside it rather than growing the Column.
 */
@Composable
private fun AboMarketingScreen(title: String,
                               modifier: Modifier = Modifier,
                               header: String? = null,
                               body: @Composable () -> Unit) {
    Column(modifier = modifier.background(color = MTTheme.colors.colors.background),
           verticalArrangement = Arrangement.Top,
           horizontalAlignment = Alignment.Start) {
        Text(modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            ,text = title
            ,fontSize = 23.dpText()
            ,color = MTTheme.colors.colors.secondary
            , fontWeight = FontWeight.Bold
            ,textAlign = TextAlign.Center
        )
        Divider(color = MTTheme.colors.secondaryLightest)
        // The header Text is added only when header is non-null. An empty string still adds 20dp
        // of top padding.
        header?.let { h ->
            Text(modifier = Modifier
                .padding(top = 20.dp)
                .padding(horizontal = 20.dp)
                ,text = h
                ,fontSize = 18.dpText()
                ,color = MTTheme.colors.textPrimary
                ,fontWeight = FontWeight.Bold
                ,textAlign = TextAlign.Center)
        }
        // gradient behind the body, mask drawn on top of it
        Box (modifier = Modifier.fillMaxWidth().weight(1f)) {
            Image(modifier = Modifier.fillMaxSize(),
                painter = painterResource(R.drawable.abo_list_gradient),
                contentDescription = null,
                contentScale = ContentScale.Crop)
            body()
            // The Box aligns children top-start by default and this image only fills the width, so
            // the mask keeps its drawable height and covers the top edge of the body. FillBounds
            // stretches it to the width without cropping.
            Image(modifier = Modifier.fillMaxWidth(),
                painter = painterResource(R.drawable.abo_list_mask),
                contentDescription = null,
                contentScale = ContentScale.FillBounds)
        }
    }
}

/**
 * Adapts AboMarketingData to the frame: a null title becomes an empty string, and each card's
 * click is forwarded with its own item.
 */
@Composable
internal fun AboMarketingScreen(data: AboMarketingData, onClick: (AboMarketingItemData) -> Unit) {
    AboMarketingScreen(title = data.title ?: "",
                       header = data.header) {
        LazyColumn(modifier = Modifier.fillMaxSize(1f),
                   contentPadding = PaddingValues(horizontal = 40.dp, vertical = 60.dp),
                   verticalArrangement = Arrangement.spacedBy(40.dp)) {
            // Each key must be a non-null id, so one item without an id throws during composition.
            // LazyColumn also rejects duplicate keys, so ids must be unique within data.items.
            items(data.items, key = { it.id ?: throw IllegalStateException("no id for item") }) { d ->
                AboMarketingItem(d, onClick = { onClick(d) })
            }
        }
    }
}

/**
 * Icon and text are top-aligned, and the text takes weight(1f) of the row. A long bullet therefore
 * wraps beside the check image instead of pushing it out, and the 2dp top padding nudges the first
 * line down toward the icon.
 */
@Composable
fun AboMarketingBullet(text: String) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 10.dp, vertical = 3.dp),
        verticalAlignment = Alignment.Top) {
        Image(painter = painterResource(R.drawable.onboardingcheck), contentDescription = null)
        Text(modifier = Modifier
            .weight(1f)
            .padding(start = 10.dp, top = 2.dp),
                     text = text,
                     color = MTTheme.colors.textPrimary,
                    fontSize = 16.dpText())
    }
}
/**
 * Card for one item: the title with a link icon, a divider, one bullet row per entry in
 * item.bullets (none when the list is empty) and an optional footnote.
 */
@Composable
fun AboMarketingItem(item: AboMarketingItemData, onClick: () -> Unit) {
    Card(
        shape = MaterialTheme.shapes.small,
        backgroundColor = MTTheme.colors.colors.surface,
        elevation = 4.dp,
    ) {
        // clickable comes before padding, so the padded area is part of the touch target too.
        Column(
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(horizontal = 20.dp)
                .padding(bottom = 15.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The icon is aligned CenterEnd over the full-width title. The title's extra 25dp of
            // horizontal padding keeps the centred text clear of the 24dp icon.
            Box {
                Text(modifier = Modifier.fillMaxWidth().padding(top = 20.dp, bottom = 15.dp).padding(horizontal = 25.dp),
                         text = item.title ?: "",
                         color = MTTheme.colors.colors.secondary,
                         fontSize = 18.dpText(),
                         fontWeight = FontWeight.Bold,
                         textAlign = TextAlign.Center)
                Icon(painter = painterResource(R.drawable.mt_ic_external_link_new),
                    contentDescription = "",
                    modifier = Modifier
                        .size(24.dp)
                        .padding(4.dp)
                        .align(Alignment.CenterEnd),
                    tint = MTTheme.colors.textLink)
            }
            Divider()
            Spacer(modifier = Modifier.size(7.dp))
            item.bullets.forEach {
                AboMarketingBullet(it)
            }
            // The footnote is drawn only when it is non-null and holds a non-blank character, so a
            // blank string adds no padding.
            item.footnote?.let { footnote ->
                if (footnote.isNotBlank()) {
                    Text(modifier=Modifier.fillMaxWidth().padding(top = 8.dp).padding(horizontal = 26.dp),
                         text=footnote,
                         color = MTTheme.colors.secondaryLighter,
                         fontSize = 16.dpText(),
                         textAlign = TextAlign.Center)
                }
            }
        }
    }
}

/**
 * viewModel() returns the model scoped to the current owner, so recomposition reuses the same
 * instance and its state.
 */
@Composable
fun MTAboMarketingScreen(model: AboMarketingScreenViewModel = viewModel()) {
    val state by model.state.collectAsState()
    // The transition runs when the collected state changes, by equality. Loading shows the
    // localized title with an empty body so the frame is already visible. Any other state renders
    // nothing.
    AnimatedContent(
        targetState = state,
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        label = "abo marketing state"
    ) { targetState ->
        when (targetState) {
            is AboMarketingScreenState.Loading -> AboMarketingScreen(title = stringResource(R.string.abo_marketing_title), modifier = Modifier.fillMaxSize(), header = null, body = {})
            is AboMarketingScreenState.WithData -> AboMarketingScreen(data = targetState.data) { model.onOpenItem(it) }
            else -> {}
        }
    }
}

/**
 * Both previews wrap MTTheme with empty content, so they show only the theme and none of this
 * file's composables.
 */
@Preview
@Composable
fun PreviewAboMarketingScreen() {
    MTTheme {
    }
}

@Preview
@Composable
fun PreviewBullets() {
    MTTheme {
    }
}

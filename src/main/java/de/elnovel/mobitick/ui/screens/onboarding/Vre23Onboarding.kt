/*
 * Builds a three-page swipeable onboarding flow in Compose. Vre23Onboarding owns the pager state,
 * measures the area left above the paging controls and wraps that size in an OnboardingState
 * handed to every page. Each page composable feeds a headline and its own content into
 * OnboardingPageLayout, which picks paddings, spacing and font sizes from isLargeLayout(). The
 * caller's onDismiss runs only through the controls' done action, so swiping alone never closes
 * the flow.
 */
package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.PagingControls
import de.elnovel.mobitick.ui.components.Tooltip
import de.elnovel.mobitick.ui.components.dpText
import de.elnovel.mobitick.ui.components.parseHtmlToAnnotatedString

/**
 * None of the three previews selects a page, so each renders the whole flow from the pager's
 * default first page with a no-op dismiss.
 */
@Preview(showBackground = true, name = "Page 1")
@Composable
private fun PreviewVre23OnboardingPage1() {
    MTTheme {
        Vre23Onboarding {}
    }
}

@Preview(showBackground = true, name = "Page 2")
@Composable
private fun PreviewVre23OnboardingPage2() {
    MTTheme {
        Vre23Onboarding {}
    }
}

@Preview(showBackground = true, name = "Page 3")
@Composable
private fun PreviewVre23OnboardingPage3() {
    MTTheme {
        Vre23Onboarding {}
    }
}

@Composable
fun Vre23Onboarding(onDismiss: () -> Unit) {
    // The page count of 3 must stay equal to the number of branches in the when below, since each
    // index from 0 to count minus one is looked up there.
    val pagerState = rememberPagerState { 3 }

    // The 70dp bottom padding keeps space free under the 40dp paging controls.
    Column(modifier = Modifier.padding(bottom = 70.dp)) {
        // weight(1f) gives the pager all height the controls leave over, and BoxWithConstraints
        // exposes that height and width as maxHeight and maxWidth.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
        ) {
            // Keying remember on maxWidth and maxHeight builds a fresh OnboardingState whenever
            // the available size changes, for example after rotation, so every page sees the same
            // current size.
            val layoutState by remember(maxWidth, maxHeight) { derivedStateOf { OnboardingState(maxWidth, maxHeight) } }
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                when (page) {
                    0 -> Vre23OnboardingPage1(layoutState)
                    1 -> Vre23OnboardingPage2(layoutState)
                    2 -> Vre23OnboardingPage3(layoutState)
                }
            }
        }
        // The controls' done action is the only place here that calls `onDismiss`.
        PagingControls(pagerState, modifier = Modifier.padding(horizontal = 10.dp).height(40.dp), onDone = { onDismiss() })
    }
}

/**
 * Stacks a fixed headline, a scrolling middle column and optional bottomContent.
 * verticalArrangement is applied to both the outer and the inner column, so a spacedBy value
 * spaces the headline block and the scrolled items alike.
 */
@Composable
private fun OnboardingPageLayout(
    state: OnboardingState,
    headline: String,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    bottomContent: @Composable (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = Modifier.padding(
            start = 20.dp,
            top = if (state.isLargeLayout()) 60.dp else 30.dp,
            end = 20.dp,
        ),
        verticalArrangement = verticalArrangement,
    ) {
        Text(
            text = headline,
            modifier = Modifier.fillMaxWidth(),
            fontSize = 22.dpText(),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        // weight(1f) comes before verticalScroll so the scroll area gets a bounded height: long
        // content scrolls inside it instead of pushing bottomContent off screen. The side padding
        // sits outside the scrolled region.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(start = 20.dp, end = 20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = verticalArrangement,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            content()
        }
        // A null bottomContent adds nothing; only page 1 passes one.
        bottomContent?.invoke()
    }
}

@Composable
fun Vre23OnboardingPage1(state: OnboardingState) {
    // Page 1 puts its gesture hint in bottomContent, so it stays pinned below the scrolling text,
    // while pages 2 and 3 place theirs inside a Tooltip that scrolls with the content.
    OnboardingPageLayout(
        state = state,
        headline = stringResource(R.string.mt_onboarding_vre23_page1_headline),
        verticalArrangement = Arrangement.spacedBy(if (state.isLargeLayout()) 28.dp else 14.dp),
        bottomContent = { TutorialGestures(R.string.onboarding_button_text, R.string.onboarding_vre23_clickable_lines_text, TutorialGesture.TAP) },
    ) {
        // sizeIn caps the map at 320dp wide and ContentScale.Fit keeps its aspect ratio, so on
        // narrower screens it shrinks instead of being cropped.
        Image(
            painter = painterResource(R.drawable.onboarding_vre23_map),
            contentDescription = null,
            modifier = Modifier.sizeIn(maxWidth = 320.dp),
            contentScale = ContentScale.Fit,
        )

        Text(
            text = stringResource(R.string.mt_onboarding_vre23_page1_content1),
            modifier = Modifier,
            fontSize = if (state.isLargeLayout()) 18.dpText() else TextUnit.Unspecified,
            textAlign = TextAlign.Center,
        )

        Text(
            text = parseHtmlToAnnotatedString(stringResource(R.string.mt_onboarding_vre23_page1_content2)),
            fontSize = if (state.isLargeLayout()) 18.dpText() else TextUnit.Unspecified,
            textAlign = TextAlign.Center,
            lineHeight = (if (state.isLargeLayout()) 30 else 20).dpText(),
        )
    }
}

@Composable
fun Vre23OnboardingPage2(state: OnboardingState) {
    OnboardingPageLayout(
        state = state,
        headline = stringResource(R.string.mt_onboarding_vre23_page2_headline),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text(
            text = stringResource(R.string.mt_onboarding_vre23_page2_content),
            modifier = Modifier.padding(top = if (state.isLargeLayout()) 34.dp else 0.dp),
            fontSize = if (state.isLargeLayout()) 18.dpText() else TextUnit.Unspecified,
            textAlign = TextAlign.Center,
        )

        Image(
            painter = painterResource(R.drawable.onboarding_vre23_zones),
            contentDescription = null,
            modifier = Modifier.sizeIn(maxWidth = 300.dp).shadow(4.dp),
            contentScale = ContentScale.Fit,
        )

        // offset shifts where the tooltip is drawn without changing the 200 by 250dp slot it
        // takes, so it moves 23dp up into the 14dp gap and overlaps the image above by about 9dp.
        Tooltip(
            modifier = Modifier.size(200.dp, 250.dp).offset(0.dp, (-23).dp),
            content = { TutorialGestures(R.string.onboarding_button_text, R.string.onboarding_vre23_clickable_lines_text, TutorialGesture.TAP) },
        )
    }
}

@Composable
fun Vre23OnboardingPage3(state: OnboardingState) {
    OnboardingPageLayout(
        state = state,
        headline = stringResource(R.string.mt_onboarding_vre23_page3_headline),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text(
            text = stringResource(R.string.mt_onboarding_vre23_page3_content),
            modifier = Modifier.padding(top = if (state.isLargeLayout()) 34.dp else 0.dp),
            fontSize = if (state.isLargeLayout()) 18.dpText() else TextUnit.Unspecified,
            textAlign = TextAlign.Center,
        )

        Image(
            painter = painterResource(R.drawable.onboarding_vre23_stripes),
            contentDescription = null,
            modifier = Modifier.sizeIn(maxWidth = 300.dp).shadow(4.dp),
            contentScale = ContentScale.Fit,
        )

        // Same structure as page 2, but raised by 25dp and explaining the title bar instead of the
        // clickable lines.
        Tooltip(
            modifier = Modifier.size(200.dp, 250.dp).offset(0.dp, (-25).dp),
            content = { TutorialGestures(R.string.onboarding_button_text, R.string.onboarding_vre23_titlebar_text, TutorialGesture.TAP) },
        )
    }
}

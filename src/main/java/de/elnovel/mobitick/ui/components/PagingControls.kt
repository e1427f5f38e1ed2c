package de.elnovel.mobitick.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme

import kotlinx.coroutines.launch

@Composable
internal fun PagingControls(
    currentPage: Int,
    pageCount: Int,
    onBack: () -> Unit,
    onNext: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // With 5 pages the last index is 4. A pageCount of 0 matches no page, so "done" never shows.
    val isLastPage = currentPage == pageCount - 1

    Box(modifier = modifier) {
        // Centered indicator dots
        PageIndicator(
            currentPage = currentPage,
            pageCount = pageCount,
            modifier = Modifier.align(Alignment.Center),
        )

        // Left Back Button (hidden on first page)
        PagingTextButton(
            text = stringResource(R.string.mt_paging_controls_back_button),
            visible = currentPage > 0,
            modifier = Modifier.align(Alignment.CenterStart),
            onClick = onBack,
        )

        // Right Side Buttons: next arrow (animated) or done text button (animated)
        PagingNextButton(
            visible = !isLastPage,
            modifier = Modifier.align(Alignment.CenterEnd),
            onClick = onNext,
        )
        // This shares the CenterEnd slot with the next arrow. Their visibility flags are
        // opposites, so one fades out while the other fades in at the same spot.
        PagingTextButton(
            text = stringResource(R.string.mt_paging_controls_done_button),
            visible = isLastPage,
            modifier = Modifier.align(Alignment.CenterEnd),
            onClick = onDone,
        )
    }
}

/**
 * Paging controls with a skip button on the left and done button on the right.
 * Layout: [skip] .............. [indicator] .............. [next] / [done]
 *
 * @param currentPage Current page index (0-based)
 * @param pageCount Total number of pages
 * @param onSkip Callback when the skip button is pressed
 * @param onNext Callback when the next arrow is pressed
 * @param onDone Callback when the done button is pressed
 * @param modifier Modifier for the composable
 */
@Composable
private fun PagingControlsWithSkip(
    currentPage: Int,
    pageCount: Int,
    onSkip: () -> Unit,
    onNext: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val isLastPage = currentPage == pageCount - 1

    Box(modifier = modifier) {
        // Centered indicator dots
        PageIndicator(
            currentPage = currentPage,
            pageCount = pageCount,
            modifier = Modifier.align(Alignment.Center),
        )

        // Left Skip Button
        PagingTextButton(
            text = stringResource(R.string.mt_paging_controls_skip_button),
            visible = true,
            modifier = Modifier.align(Alignment.CenterStart),
            onClick = onSkip,
        )

        // Right Side Buttons: next arrow (animated) or done text button (animated)
        PagingNextButton(
            visible = !isLastPage,
            modifier = Modifier.align(Alignment.CenterEnd),
            onClick = onNext,
        )
        PagingTextButton(
            text = stringResource(R.string.mt_paging_controls_done_button),
            visible = isLastPage,
            modifier = Modifier.align(Alignment.CenterEnd),
            onClick = onDone,
        )
    }
}

@Composable
fun PagingNextButton(
    visible: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The content leaves the composition once the fade-out ends, so a hidden button takes no
    // clicks.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        // The 10dp end padding matches the text button's horizontal padding, so both right-side
        // buttons end at the same edge. Zero content padding keeps the icon from being squeezed
        // inside the 35dp circle.
        Button(
            onClick = onClick,
            modifier =
                Modifier
                    .padding(
                        end = 10.dp,
                    ).size(35.dp),
            shape = CircleShape,
            colors =
                ButtonDefaults.buttonColors(
                    backgroundColor = MTTheme.colors.primaryLight,
                ),
            contentPadding = PaddingValues(0.dp),
            content = { NextIcon() },
        )
    }
}

@Composable
fun PagingTextButton(
    text: String,
    visible: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        // Because clickable comes before padding, the 10dp padding is also part of the touch area.
        Text(
            text = text,
            modifier =
                Modifier
                    .clickable(
                        onClick = onClick,
                    ).padding(horizontal = 10.dp),
            color = MTTheme.colors.primaryOnSurface,
            fontSize = 17.dpText(),
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.dpText(),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Paging controls that animate the given pager to the selected page.
 *
 * @param pagerState PagerState instance to synchronize with pager
 * @param modifier Modifier for the composable
 * @param skipButtonLayout Whether to use the layout with a skip button
 * @param onDone Callback when the done button is pressed (last page)
 */
@Composable
fun PagingControls(
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    skipButtonLayout: Boolean = false,
    onDone: () -> Unit,
) {
    // animateScrollToPage suspends, so it needs a scope. This one is tied to the composition, and
    // a running animation is cancelled when the controls leave it.
    val animationScope = rememberCoroutineScope()

    // Auto-scroll to a target page with animation
    fun goToPage(targetPage: Int) {
        animationScope.launch {
            pagerState.animateScrollToPage(targetPage)
        }
    }

    // Skip only scrolls to the last page and never calls onDone. The user still has to press
    // "done".
    val onSkip = {
        goToPage(pagerState.pageCount - 1)
    }

    // Back is visible only when currentPage > 0, so a click from a settled page targets index 0 or
    // higher.
    val onBack = {
        goToPage(pagerState.currentPage - 1)
    }

    // Next is hidden on the last page, so a click from a settled page stays within pageCount - 1.
    val onNext = {
        goToPage(pagerState.currentPage + 1)
    }

    // The skip layout shows skip on every page, including the last. The other layout shows back
    // from the second page on.
    if (skipButtonLayout) {
        PagingControlsWithSkip(
            currentPage = pagerState.currentPage,
            pageCount = pagerState.pageCount,
            onSkip = onSkip,
            onNext = onNext,
            onDone = onDone,
            modifier = modifier,
        )
    } else {
        // The Int arguments select the internal overload, so this is not a recursive call.
        PagingControls(
            currentPage = pagerState.currentPage,
            pageCount = pagerState.pageCount,
            onBack = onBack,
            onNext = onNext,
            onDone = onDone,
            modifier = modifier,
        )
    }
}

@MobilityPreview
@Composable
private fun PreviewPagingControls() {
    // The buttons read MTTheme.colors, so the preview needs the theme around them.
    MTTheme {
        PagingControls(
            currentPage = 0,
            pageCount = 5,
            onBack = {},
            onNext = {},
            onDone = {},
        )
    }
}

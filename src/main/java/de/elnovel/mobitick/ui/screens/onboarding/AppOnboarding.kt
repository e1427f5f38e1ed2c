/*
 * Shows a five-page swipeable onboarding tour and reports the user's progress and completion to
 * AppOnboardingViewModel. AppOnboarding collects the GPS-permission and login flags from the view
 * model, passes them down to the page composables, and sends button presses back as view model
 * calls. It calls refresh on every resume so those flags can be re-read. Every page draws through
 * AppOnboardingPageLayout, which picks image size and padding from an OnboardingState built from
 * the surrounding BoxWithConstraints. Both ways of finishing call viewModel.onFinished before the
 * caller's onDismiss.
 */
package de.elnovel.mobitick.ui.screens.onboarding

import androidx.annotation.DrawableRes
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.PagingControls
import de.elnovel.mobitick.ui.components.dpText

@Composable
fun AppOnboarding(onDismiss: () -> Unit, viewModel: AppOnboardingViewModel = viewModel()) {
    // collectAsState turns each flow into Compose state, so pages 2 and 3 recompose whenever the
    // view model emits a new value.
    val gpsPermissionGranted by viewModel.gpsPermission.collectAsState()
    val loggedIn by viewModel.loggedIn.collectAsState()

    // The pager holds lastPageIndex + 1 pages, so 4 gives pages 0 to 4. Adding a page means
    // raising this value and adding a branch to the when below; otherwise the else branch renders
    // the page empty.
    val lastPageIndex = 4
    val pagerState = rememberPagerState { lastPageIndex + 1 }

    // Records completion in the view model first, then lets the caller dismiss the screen.
    val onFinished = { viewModel.onFinished(); onDismiss() }

    // Fires on each ON_RESUME of the current lifecycle owner, including the first one.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.refresh()
    }

    // The Box layers the full-size pager with the bottom-aligned controls drawn on top of it.
    Box(modifier = Modifier.padding(bottom = 16.dp)) {
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            // The state is created once from this BoxWithConstraints scope and shared by every
            // page. Layout choices therefore follow the space given to this box.
            val state = rememberOnboardingState(this)
            HorizontalPager(pagerState, modifier = Modifier.fillMaxSize()) { page ->
                when (page) {
                    0 -> AppOnboardingPage1(layoutState = state)
                    1 -> AppOnboardingPage2(
                        layoutState = state,
                        gpsPermissionGranted = gpsPermissionGranted,
                        onRequestGpsPermission = { viewModel.onRequestGpsPermission() })

                    2 -> AppOnboardingPage3(
                        layoutState = state,
                        loggedIn = loggedIn,
                        onLogin = { viewModel.openLogin() })

                    3 -> AppOnboardingPage4(layoutState = state)
                    4 -> AppOnboardingPage5(layoutState = state)
                    else -> {}
                }
            }
        }

        // Shown only while currentPage < lastPageIndex, so on pages 0 to 3. On page 4 it fades out
        // and the finish button below fades in at the same BottomCenter slot. Since currentPage
        // never exceeds 4, exactly one of the two is visible.
        androidx.compose.animation.AnimatedVisibility(
            visible = pagerState.currentPage < lastPageIndex,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            PagingControls(
                pagerState,
                Modifier.padding(horizontal = 10.dp).height(40.dp),
                true
            ) {
                // Finishing from the paging controls takes the same path as the final button, so
                // the view model is told either way.
                onFinished()
            }
        }

        androidx.compose.animation.AnimatedVisibility(
            visible = pagerState.currentPage == lastPageIndex,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // This button appears only on the last page and ends the tour through onFinished.
            Button(
                onClick = onFinished,
                modifier = Modifier.fillMaxWidth(.75f).padding(top = 10.dp), colors = ButtonDefaults.buttonColors(
                    backgroundColor = MTTheme.colors.accentGreen,
                    contentColor = Color.White
                ),
                shape = MaterialTheme.shapes.small,
                contentPadding = PaddingValues(vertical = 12.dp)
            ) {
                Text(
                    text = stringResource(R.string.mt_tour_page_4_button),
                    style = MaterialTheme.typography.button
                )
            }
        }
    }
}

@Composable
fun AppOnboardingPage1(layoutState: OnboardingState) {
    AppOnboardingPageLayout(
        layoutState = layoutState,
        image = R.drawable.onboardingwelcome,
        headline = stringResource(R.string.mt_tour_page_0_headline),
        body = stringResource(R.string.mt_tour_page_0_text)
    )
}

@Composable
fun AppOnboardingPage2(
    layoutState: OnboardingState,
    gpsPermissionGranted: Boolean,
    onRequestGpsPermission: () -> Unit
) {
    AppOnboardingPageLayout(
        layoutState = layoutState,
        image = R.drawable.onboardinglocation,
        headline = stringResource(R.string.mt_tour_page_1_headline),
        body = stringResource(R.string.mt_tour_page_1_text),
    ) {
        // Once permission is granted, a check mark replaces the request button, so the request
        // can't be triggered again from this page.
        when {
            gpsPermissionGranted -> OnboardingStepSuccessfulImage()

            else -> Button(
                onClick = onRequestGpsPermission,
                modifier = Modifier.fillMaxWidth(.75f)
                    .padding(top = 10.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MTTheme.colors.primaryLight,
                    contentColor = Color.White
                ),
                shape = MaterialTheme.shapes.small,
                contentPadding = PaddingValues(vertical = 12.dp)
            ) {
                Text(
                    text = stringResource(R.string.mt_tour_page_1_button),
                    style = MaterialTheme.typography.button
                )
            }
        }
    }
}

@Composable
fun AppOnboardingPage3(layoutState: OnboardingState, loggedIn: Boolean, onLogin: () -> Unit) {
    AppOnboardingPageLayout(
        layoutState = layoutState,
        image = R.drawable.onboardinglogin,
        headline = stringResource(R.string.mt_tour_page_2_headline),
        body = stringResource(R.string.mt_tour_page_2_text),
    ) {
        when {
            // The drawable image acts as the login button through clickable. It has no content
            // description, so screen readers get no label for it.
            loggedIn -> OnboardingStepSuccessfulImage()

            else -> Image(painterResource(
                R.drawable.mlogin_button
            ), contentDescription = null,
                modifier = Modifier.padding(top = 16.dp).clickable(
                    onClick = onLogin,
                ))
        }
    }
}

@Composable
fun AppOnboardingPage4(layoutState: OnboardingState) {
    // It passes no body and an empty content slot, so only the image and headline show.
    AppOnboardingPageLayout(
        layoutState = layoutState,
        image = R.drawable.onboardingtracking,
        headline = stringResource(R.string.mt_tour_page_3_headline),
        content = {

        },
    )
}

@Composable
fun AppOnboardingPage5(layoutState: OnboardingState) {
    AppOnboardingPageLayout(
        layoutState = layoutState,
        image = R.drawable.onboardingcrashreports,
        headline = stringResource(R.string.mt_tour_page_4_headline),
        content = {

        },
    )
}

/**
 * Shared page frame: image on top, then a scrolling column with the headline, an optional body and
 * a caller-supplied content slot. A null body leaves out the body text and its padding entirely.
 */
@Composable
fun AppOnboardingPageLayout(
    layoutState: OnboardingState,
    @DrawableRes image: Int,
    headline: String,
    body: String? = null,
    content: @Composable () -> Unit = {},
) {
    // The 50dp bottom padding leaves room where AppOnboarding overlays the paging controls or
    // finish button. The top padding grows from 16dp to 20dp on large layouts.
    Column(
        modifier = Modifier.fillMaxSize().padding(bottom = 50.dp)
            .padding(top = if (layoutState.isLargeLayout()) 20.dp else 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image width is capped at 250dp, or 320dp on large layouts, and ContentScale.Fit
        // keeps its aspect ratio. Padding comes before shadow in the chain, so the 32dp gap lies
        // outside the rounded shadow.
        Image(
            painterResource(image),
            contentDescription = null,
            modifier = Modifier
                .sizeIn(maxWidth = (if (layoutState.isLargeLayout()) 320 else 250).dp)
                .padding(bottom = 32.dp)
                .shadow(10.dp, RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Fit,
        )

        // weight(1f) gives this column whatever height is left below the image. verticalScroll
        // lets long text scroll inside that space instead of being cut off.
        Column(
            Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
        ) {
            Text(
                text = headline,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                color = MTTheme.colors.textOnboarding,
                fontSize = 24.dpText(),
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold
            )
            // The Text uses body directly, which the null check above makes non-null here.
            body?.let {
                Text(
                    text = body,
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp).padding(
                        horizontal = if (layoutState.isLargeLayout()) 30.dp else 16.dp
                    ),
                    color = MTTheme.colors.textOnboarding,
                    fontSize = 17.dpText(),
                    textAlign = TextAlign.Center,
                    lineHeight = 20.dpText(),
                )
            }
            // Holds each page's own action, such as a button or check mark. Its top spacing is
            // 16dp on large layouts and 8dp otherwise.
            Column(
                Modifier.fillMaxWidth()
                    .padding(top = if (layoutState.isLargeLayout()) 16.dp else 8.dp)
                    .padding(horizontal = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                content()
            }
        }
    }
}

/**
 * A fixed 32dp check mark that pages 2 and 3 show in place of their action once the step is done.
 */
@Composable
fun OnboardingStepSuccessfulImage() {
    Image(
        painter = painterResource(id = R.drawable.onboardingcheck),
        contentDescription = null,
        modifier = Modifier.size(32.dp)
    )
}

/**
 * Each preview wraps its page in MTTheme and BoxWithConstraints, as the real screen does, so theme
 * colours and a constraints scope for rememberOnboardingState are there.
 */
@Preview
@Composable
private fun PreviewAppOnboardingPage1() {
    MTTheme {
        BoxWithConstraints {
            AppOnboardingPage1(
                layoutState = rememberOnboardingState(this)
            )
        }
    }
}

/**
 * Shows the page while permission is not yet granted, with the request button visible.
 */
@Preview
@Composable
private fun PreviewAppOnboardingPage2() {
    MTTheme {
        BoxWithConstraints {
            AppOnboardingPage2(
                gpsPermissionGranted = false,
                onRequestGpsPermission = {},
                layoutState = rememberOnboardingState(this)
            )
        }
    }
}

/**
 * Shows the granted case, with the check mark in place of the button.
 */
@Preview
@Composable
private fun PreviewAppOnboardingPage2Granted() {
    MTTheme {
        BoxWithConstraints {
            AppOnboardingPage2(
                gpsPermissionGranted = true,
                onRequestGpsPermission = {},
                layoutState = rememberOnboardingState(this)
            )
        }
    }
}

/**
 * Shows the logged-out case, with the clickable login image.
 */
@Preview
@Composable
private fun PreviewAppOnboardingPage3() {
    MTTheme {
        BoxWithConstraints {
            AppOnboardingPage3(
                loggedIn = false,
                onLogin = {},
                layoutState = rememberOnboardingState(this)
            )
        }
    }
}

/**
 * Shows the page without body text.
 */
@Preview
@Composable
private fun PreviewAppOnboardingPage4() {
    MTTheme {
        BoxWithConstraints {
            AppOnboardingPage4(
                layoutState = rememberOnboardingState(this)
            )
        }
    }
}

/**
 * Shows the last page's content only; the finish button belongs to AppOnboarding and does not
 * appear here.
 */
@Preview
@Composable
private fun PreviewAppOnboardingPage5() {
    MTTheme {
        BoxWithConstraints {
            AppOnboardingPage5(
                layoutState = rememberOnboardingState(this)
            )
        }
    }
}

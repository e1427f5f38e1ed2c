/*
 * Provides a BoxWithConstraintsScope composable for onboarding page 2. It builds state from the
 * receiver scope and passes true plus AppOnboardingLambda12Click to AppOnboardingPage2. Beside it
 * is a Function2 object with the same changed check as its siblings.
 */
package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import q0.l_2
import q0.o_2

internal object AppOnboardingLambda12 : Lambda<Unit>(2), Function2<l_2, Int, Unit> {
    override fun invoke(composer: l_2, changed: Int) {
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 0xb) != 2 || !composer.w()) {
            if (o_2.I()) {
                o_2.U(
                    -137292497, changed, -1,
                    "de.elnovel.mobitick.ui.screens.onboarding.ComposableSingletons\$AppOnboardingKt.lambda-2.<anonymous> (AppOnboarding.kt:137)"
                )
            }
            // o_2.T is guarded by the same o_2.I() test as o_2.U above, so both calls run or
            // neither does while that test returns the same result.
            if (o_2.I()) {
                o_2.T()
            }
        } else composer.E()
    }
}

/**
 * rememberOnboardingState gets the receiver scope itself, and AppOnboardingPage2 takes true as its
 * second argument.
 */
internal val AppOnboardingLambda12: @Composable BoxWithConstraintsScope.() -> Unit = {
  AppOnboardingPage2(
    rememberOnboardingState(this),
    true,
    AppOnboardingLambda12Click
  )
}

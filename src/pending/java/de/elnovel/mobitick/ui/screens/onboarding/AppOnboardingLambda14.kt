/*
 * Shows onboarding page 5 inside a d_2 scope, the same way page 4 is shown. The scope is folded
 * into changed, rememberOnboardingState builds state from it, and AppOnboardingPage5 renders that
 * state. A separate value puts AppOnboardingLambda13 in a Surface.
 */
package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import c0.d_2
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda
import q0.l_2
import q0.o_2

internal object AppOnboardingLambda14 : Lambda<Unit>(3), Function3<d_2, l_2, Int, Unit> {
    override fun invoke(boxWithConstraints: d_2, composer: l_2, changed: Int) {
        var changed = changed
        // Record whether the scope changed unless the caller already did
        if ((changed and 14) == 0) {
            changed = changed or if (composer.U(boxWithConstraints)) 4 else 2
        }
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 0x5b) != 18 || !composer.w()) {
            if (o_2.I()) {
                o_2.U(
                    -1790166004, changed, -1,
                    "de.elnovel.mobitick.ui.screens.onboarding.ComposableSingletons\$AppOnboardingKt.lambda-21.<anonymous> (AppOnboarding.kt:376)"
                )
            }
            // The forwarded value is changed and 14; for changed = 18 that is 2.
            AppOnboardingPage5(rememberOnboardingState(boxWithConstraints, composer, changed and 14), composer, 0)
            if (o_2.I()) {
                o_2.T()
            }
        } else composer.E()
    }
}

/**
 * Surface wraps AppOnboardingLambda13 as content and sets no other parameter.
 */
internal val AppOnboardingLambda14: @Composable () -> Unit = {
  Surface(content = AppOnboardingLambda13)
}

/*
 * Renders the page 1 button label by calling p2_2.b with text that h_2.a resolves from
 * mt_tour_page_1_button. The g0_2 scope is not read. A separate value places AppOnboardingLambda16
 * in a Surface.
 */
package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import b2.h_2
import c0.g0_2
import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.components.dpText
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Lambda
import l0.p2_2
import q0.l_2
import q0.o_2

internal object AppOnboardingLambda17 : Lambda<Unit>(3), Function3<g0_2, l_2, Int, Unit> {
    override fun invoke(scope: g0_2, composer: l_2, changed: Int) {
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 0x51) != 16 || !composer.w()) {
            if (o_2.I()) {
                o_2.U(
                    -707945657, changed, -1,
                    "de.elnovel.mobitick.ui.screens.onboarding.ComposableSingletons\$AppOnboardingKt.lambda-3.<anonymous> (AppOnboarding.kt:234)"
                )
            }
            // The argument layout matches the start label, differing only in the string resource:
            // text first, dpText(19, composer, 6) fourth.
            p2_2.b(
                h_2.a(R.string.mt_tour_page_1_button, composer, 0), null, 0L,
                dpText(19, composer, 6), null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                null, null, composer, 0, 0, 131062
            )
            if (o_2.I()) {
                o_2.T()
            }
        } else composer.E()
    }
}

/**
 * AppOnboardingLambda16 is the Surface content, and no other Surface parameter is given.
 */
internal val AppOnboardingLambda17: @Composable () -> Unit = {
  Surface(content = AppOnboardingLambda16)
}

/*
 * Hosts page 3 of onboarding. The object passes the `lambda-21` singleton to c_2.a with a p_2.f
 * modifier; that name appears in AppOnboardingLambda14's string. The AppOnboardingLambda15 value
 * builds state from its BoxWithConstraintsScope receiver and calls AppOnboardingPage3 with false
 * and AppOnboardingLambda15Click.
 */
package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.p_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.e_2
import c0.c_2
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import q0.l_2
import q0.o_2

internal object AppOnboardingLambda15 : Lambda<Unit>(2), Function2<l_2, Int, Unit> {
    override fun invoke(composer: l_2, changed: Int) {
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 0xb) != 2 || !composer.w()) {
            if (o_2.I()) {
                o_2.U(
                    433412534, changed, -1,
                    "de.elnovel.mobitick.ui.screens.onboarding.ComposableSingletons\$AppOnboardingKt.lambda-22.<anonymous> (AppOnboarding.kt:373)"
                )
            }
            // The modifier comes from e_2.a_5 through p_2.f, and the singleton fills the content
            // slot.
            c_2.a(
                p_2.f(e_2.a_5, 0.0f, 1, null),
                null, false, `ComposableSingletons$AppOnboardingKt`.`lambda-21`, composer,
                3078, 6
            )
            if (o_2.I()) {
                o_2.T()
            }
        } else composer.E()
    }
}

/**
 * Unlike the page 2 variant, which passes true, this call passes false as AppOnboardingPage3's
 * second argument.
 */
internal val AppOnboardingLambda15: @Composable BoxWithConstraintsScope.() -> Unit = {
  AppOnboardingPage3(
    rememberOnboardingState(this),
    false,
    AppOnboardingLambda15Click
  )
}

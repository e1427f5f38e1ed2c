/*
 * Wraps another onboarding lambda in layout. The object passes the `lambda-18` singleton to c_2.a,
 * together with a modifier that p_2.f builds from e_2.a_5. `lambda-18` is the name that appears in
 * AppOnboardingLambda10's string. The AppOnboardingLambda11 value places AppOnboardingLambda10
 * inside a Surface.
 */
package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.foundation.layout.p_2
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.e_2
import c0.c_2
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import q0.l_2
import q0.o_2

internal object AppOnboardingLambda11 : Lambda<Unit>(2), Function2<l_2, Int, Unit> {
    override fun invoke(composer: l_2, changed: Int) {
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 0xb) != 2 || !composer.w()) {
            if (o_2.I()) {
                o_2.U(
                    917087861, changed, -1,
                    "de.elnovel.mobitick.ui.screens.onboarding.ComposableSingletons\$AppOnboardingKt.lambda-19.<anonymous> (AppOnboarding.kt:358)"
                )
            }
            // The modifier comes first and the content singleton fourth, and the composer follows
            // them.
            c_2.a(
                p_2.f(e_2.a_5, 0.0f, 1, null),
                null, false, `ComposableSingletons$AppOnboardingKt`.`lambda-18`, composer,
                3078, 6
            )
            if (o_2.I()) {
                o_2.T()
            }
        } else composer.E()
    }
}

/**
 * Surface gets AppOnboardingLambda10 as its content, and no other Surface parameter is set.
 */
internal val AppOnboardingLambda11: @Composable () -> Unit = {
  Surface(content = AppOnboardingLambda10)
}

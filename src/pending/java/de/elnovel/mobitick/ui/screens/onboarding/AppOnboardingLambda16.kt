/*
 * Supplies the full-size BoxWithConstraints host for page 3. The AppOnboardingLambda16 value fills
 * the size and uses AppOnboardingLambda15 as content. The object passes the `lambda-22` singleton
 * to g2_2.a; that name appears in AppOnboardingLambda15's string.
 */
package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import l0.g2_2
import q0.l_2
import q0.o_2

internal object AppOnboardingLambda16 : Lambda<Unit>(2), Function2<l_2, Int, Unit> {
    override fun invoke(composer: l_2, changed: Int) {
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 0xb) != 2 || !composer.w()) {
            if (o_2.I()) {
                o_2.U(
                    -1165788302, changed, -1,
                    "de.elnovel.mobitick.ui.screens.onboarding.ComposableSingletons\$AppOnboardingKt.lambda-23.<anonymous> (AppOnboarding.kt:372)"
                )
            }
            // The trailing 1572864 and 63 go to g2_2.a along with the composer.
            g2_2.a(
                null, null, 0L, 0L, null, 0.0f,
                `ComposableSingletons$AppOnboardingKt`.`lambda-22`, composer,
                1572864, 63
            )
            if (o_2.I()) {
                o_2.T()
            }
        } else composer.E()
    }
}

/**
 * BoxWithConstraints passes its scope to AppOnboardingLambda15, which reads it as the receiver for
 * rememberOnboardingState.
 */
internal val AppOnboardingLambda16: @Composable () -> Unit = {
  BoxWithConstraints(
    modifier = Modifier.fillMaxSize(),
    content = AppOnboardingLambda15
  )
}

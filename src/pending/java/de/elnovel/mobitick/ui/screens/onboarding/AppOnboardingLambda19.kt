/*
 * Shows the crash-report privacy setting within onboarding. It calls PrivacySettingCrashReports
 * with the composer and 0, guarded by the same changed check as the tracking setting.
 */
package de.elnovel.mobitick.ui.screens.onboarding

import de.elnovel.mobitick.ui.screens.settings.privacysettings.PrivacySettingCrashReports
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import q0.l_2
import q0.o_2

internal object AppOnboardingLambda19 : Lambda<Unit>(2), Function2<l_2, Int, Unit> {
    override fun invoke(composer: l_2, changed: Int) {
        // Skip when nothing changed and the composer allows skipping
        if ((changed and 0xb) != 2 || !composer.w()) {
            if (o_2.I()) {
                o_2.U(
                    -1405765920, changed, -1,
                    "de.elnovel.mobitick.ui.screens.onboarding.ComposableSingletons\$AppOnboardingKt.lambda-5.<anonymous> (AppOnboarding.kt:285)"
                )
            }
            // The crash-report setting is called with the composer and 0, exactly as the tracking
            // setting is.
            PrivacySettingCrashReports(composer, 0)
            if (o_2.I()) {
                o_2.T()
            }
        } else composer.E()
    }
}

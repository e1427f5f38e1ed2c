/*
 * Holds seven prebuilt composable lambdas for the account screen. Each is created once through
 * ComposableLambdaFactory.c with a fixed integer key and kept in a field of this object. Every
 * lambda checks its changed flags first, then draws between n_2.V and n_2.U when n_2.K() returns
 * true. lambda_1 draws the mt_ic_logout drawable. The rest form three pairs in which an outer
 * lambda hands an inner one to a2_2.a, and the inner one renders MTAccountScreenLoading,
 * MTAccountScreenNotAuthenticated or MTAccountScreenAuthenticated with fixed inputs.
 */
package de.elnovel.mobitick.ui.screens.account

import androidx.compose.foundation.layout.o_2
import de.elnovel.mobitick.ui.MTTheme
import k0.a2_2
import k0.t0_2
import p0.l_2
import p0.n_2
import p2.g_2
import w0.c_2 as ComposableLambdaFactory
import y1.e_2

// Each lambda skips its content when the composer reports nothing changed and skipping is allowed.
object `ComposableSingletons$AccountScreenKt` {
    /**
     * The key 1319378455 matches the one passed to n_2.V below, as it does in every lambda here,
     * so change both together.
     */
    internal val lambda_1: Function2<l_2, Int, Unit> =
        ComposableLambdaFactory.c(1319378455, false, { composer: l_2, changed: Int ->
            if ((changed and 0xb) == 2 && composer.u()) {
                // On the skip path only composer.D() is called and nothing is drawn.
                composer.D()
            } else {
                // The n_2.V and n_2.U calls run only when n_2.K() is true, so the drawing in
                // between runs the same either way. The string names this lambda.
                if (n_2.K()) {
                    n_2.V(1319378455, changed, -1, "de.elnovel.mobitick.ui.screens.account.ComposableSingletons\$AccountScreenKt.lambda-1.<anonymous> (AccountScreen.kt:152)")
                }

                // The painter is loaded from the drawable resource through this composer, so it is
                // read during composition.
                val painter = e_2.d(de.elnovel.mobitick.R.drawable.mt_ic_logout, composer, 0)
                // The text body colour comes from MTTheme for the current composer and becomes the
                // fourth argument below.
                val textBody = MTTheme.INSTANCE.getColors(composer, 6).getTextBody_0d7_KjU()
                // The modifier chain starts from androidx.compose.ui.e_2.a_5 and applies o_2.p,
                // then o_2.i, both with g_2.k(16.0f). The second argument is null.
                t0_2.a(painter, null, o_2.i(o_2.p(androidx.compose.ui.e_2.a_5, g_2.k(16.0f)), g_2.k(16.0f)), textBody, composer, 440, 0)
                // Closes the bracket opened by n_2.V, under the same n_2.K() check, so the two
                // calls stay paired.
                if (n_2.K()) {
                    n_2.U()
                }
            }
        }) as Function2<l_2, Int, Unit>

    internal val lambda_2: Function2<l_2, Int, Unit> =
        ComposableLambdaFactory.c(1275044229, false, { composer: l_2, changed: Int ->
            if ((changed and 0xb) == 2 && composer.u()) {
                composer.D()
            } else {
                if (n_2.K()) {
                    n_2.V(1275044229, changed, -1, "de.elnovel.mobitick.ui.screens.account.ComposableSingletons\$AccountScreenKt.lambda-2.<anonymous> (AccountScreen.kt:180)")
                }

                // The loading state needs no inputs besides the composer.
                AccountScreenKt.MTAccountScreenLoading(composer, 0)
                if (n_2.K()) {
                    n_2.U()
                }
            }
        }) as Function2<l_2, Int, Unit>

    internal val lambda_3: Function2<l_2, Int, Unit> =
        ComposableLambdaFactory.c(-278840255, false, { composer: l_2, changed: Int ->
            if ((changed and 0xb) == 2 && composer.u()) {
                composer.D()
            } else {
                if (n_2.K()) {
                    n_2.V(-278840255, changed, -1, "de.elnovel.mobitick.ui.screens.account.ComposableSingletons\$AccountScreenKt.lambda-3.<anonymous> (AccountScreen.kt:179)")
                }

                // lambda_2 is read from this object only when this body runs. It is handed to
                // a2_2.a with null and zero values for the leading parameters.
                a2_2.a(null, null, 0L, 0L, null, 0.0f, lambda_2, composer, 1572864, 63)
                if (n_2.K()) {
                    n_2.U()
                }
            }
        }) as Function2<l_2, Int, Unit>

    internal val lambda_4: Function2<l_2, Int, Unit> =
        ComposableLambdaFactory.c(780783549, false, { composer: l_2, changed: Int ->
            if ((changed and 0xb) == 2 && composer.u()) {
                composer.D()
            } else {
                if (n_2.K()) {
                    n_2.V(780783549, changed, -1, "de.elnovel.mobitick.ui.screens.account.ComposableSingletons\$AccountScreenKt.lambda-4.<anonymous> (AccountScreen.kt:191)")
                }

                // Both callbacks are empty, so actions in this rendering do nothing.
                AccountScreenKt.MTAccountScreenNotAuthenticated({}, {}, composer, 54)
                if (n_2.K()) {
                    n_2.U()
                }
            }
        }) as Function2<l_2, Int, Unit>

    internal val lambda_5: Function2<l_2, Int, Unit> =
        ComposableLambdaFactory.c(1547995265, false, { composer: l_2, changed: Int ->
            if ((changed and 0xb) == 2 && composer.u()) {
                composer.D()
            } else {
                if (n_2.K()) {
                    n_2.V(1547995265, changed, -1, "de.elnovel.mobitick.ui.screens.account.ComposableSingletons\$AccountScreenKt.lambda-5.<anonymous> (AccountScreen.kt:190)")
                }

                // Same wrapping as lambda_3, here around lambda_4.
                a2_2.a(null, null, 0L, 0L, null, 0.0f, lambda_4, composer, 1572864, 63)
                if (n_2.K()) {
                    n_2.U()
                }
            }
        }) as Function2<l_2, Int, Unit>

    internal val lambda_6: Function2<l_2, Int, Unit> =
        ComposableLambdaFactory.c(1878116018, false, { composer: l_2, changed: Int ->
            if ((changed and 0xb) == 2 && composer.u()) {
                composer.D()
            } else {
                if (n_2.K()) {
                    n_2.V(1878116018, changed, -1, "de.elnovel.mobitick.ui.screens.account.ComposableSingletons\$AccountScreenKt.lambda-6.<anonymous> (AccountScreen.kt:205)")
                }

                // A fixed sample address and four empty callbacks are used, so no real account
                // data is read here.
                AccountScreenKt.MTAccountScreenAuthenticated("username@transit.example", {}, {}, {}, {}, composer, 28086)
                if (n_2.K()) {
                    n_2.U()
                }
            }
        }) as Function2<l_2, Int, Unit>

    internal val lambda_7: Function2<l_2, Int, Unit> =
        ComposableLambdaFactory.c(-1622449042, false, { composer: l_2, changed: Int ->
            if ((changed and 0xb) == 2 && composer.u()) {
                composer.D()
            } else {
                if (n_2.K()) {
                    n_2.V(-1622449042, changed, -1, "de.elnovel.mobitick.ui.screens.account.ComposableSingletons\$AccountScreenKt.lambda-7.<anonymous> (AccountScreen.kt:204)")
                }

                // Same wrapping again, around lambda_6.
                a2_2.a(null, null, 0L, 0L, null, 0.0f, lambda_6, composer, 1572864, 63)
                if (n_2.K()) {
                    n_2.U()
                }
            }
        }) as Function2<l_2, Int, Unit>
}

/*
 * Checks that OAuthDonePresenter drops the exchange result once destroyed: the exchange is a
 * CompletableSubject the test completes by hand after onDestroy, and the view only records whether
 * either removal callback ran.
 */
package de.rendavia.ui.login

import android.net.Uri
import android.os.Looper
import io.reactivex.subjects.CompletableSubject
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OAuthDonePresenterTest {

    @Test
    fun destroyingTheDialogDropsTheRunningExchange() {
        val exchange = CompletableSubject.create()
        val presenter = OAuthDonePresenter { _, _ -> exchange }
        var removed = false
        presenter.setView(object : OAuthDoneContract.View {
            override fun removeSelf() { removed = true }
            override fun removeSelfWithError(error: Throwable?, resultUri: Uri?) { removed = true }
        })
        presenter.presentRedirectUri(Uri.parse("app://done?code=abc"), OAuthParameters.builder().codeQueryParam("code").build())
        presenter.startOAuthLogin()
        presenter.onDestroy()
        exchange.onComplete()
        // Idling the main looper runs anything posted there by the completion, so a late callback
        // would have set removed before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(removed)
    }
}

/*
 * Runs the login library end to end under Robolectric against a local login server. A login intent
 * starts the auth activity, and the test acts as the browser by fetching and posting the login
 * form. The redirect it gets back reaches the auth activity through whichever activity the
 * manifest registers for it. Each test gets a fresh server with one user. The login helper stops
 * the auth activity before the browser step and restarts it afterwards, as leaving for a browser
 * and coming back would.
 */
package de.elnovel.mlogin

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import de.elnovel.mlogin.activity.MAuthBaseActivity
import de.elnovel.mlogin.commons.MAuthException
import de.elnovel.mlogin.commons.MAuthRequest
import de.elnovel.mlogin.commons.MAuthResponse
import de.elnovel.mlogin.commons.MNativePageConfig
import de.elnovel.mlogin.commons.MOAuthPageConfig
import de.elnovel.mlogin.commons.MToken
import de.elnovel.mlogin.nativeui.MBaseActivity
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Base64
import javax.net.ssl.HttpsURLConnection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import stubs.login.LoginServer

@RunWith(RobolectricTestRunner::class)
class MLoginServiceTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var server: LoginServer

    @Before
    fun startLoginStandIn() {
        server = LoginServer()
        server.setUser("anna", "geheim")
        // The local server's base URL goes into the mlogin.host system property before each test
        // and is cleared after it, so no later test sees a stale port.
        System.setProperty("mlogin.host", server.baseUrl())
    }

    @After
    fun stopLoginStandIn() {
        server.close()
        System.clearProperty("mlogin.host")
    }

    /** The browser's part: opens the login page and sends the form. Returns the redirect. */
    private fun browser(authorize: Uri, user: String, password: String): String {
        // A plain GET first checks that the authorize URI serves a page mentioning a password,
        // before the form is posted to the same URI.
        assertTrue(URL(authorize.toString()).readText().contains("password"))
        val post = URL(authorize.toString()).openConnection() as HttpURLConnection
        // Redirects are not followed, because the Location header points at the app's
        // custom-scheme redirect URI; the test has to read it and hand it to the app itself.
        post.instanceFollowRedirects = false
        post.requestMethod = "POST"
        post.doOutput = true
        // The form body repeats the authorize request's own encoded query, so the server sees that
        // request's parameters together with the credentials.
        post.outputStream.write("${authorize.encodedQuery}&username=$user&password=$password".toByteArray())
        return post.getHeaderField("Location")
    }

    /**
     * The login as the ticketing module starts it: the login intent, the browser, and its redirect
     * back into the app (through the manifest's intent filter). The browser's redirect may be
     * altered on its way; no redirect at all means the user closed the browser.
     */
    private fun login(password: String, redirect: ((String) -> String)? = { it }): ShadowActivity {
        val service = MLoginService(MLoginConfiguration.P, "ticketing-app", REDIRECT_URI)
        val intent = service.makeLoginIntent(context, MAuthRequest.Builder().build(), MOAuthPageConfig.Builder().build())
        val controller = Robolectric.buildActivity(MAuthBaseActivity::class.java, intent).setup()
        // The auth activity's first act is to start the browser; the data of that started intent
        // is the authorize URI the browser step needs.
        val authorize = shadowOf(controller.get()).nextStartedActivity.data!!
        // Pausing and stopping here matches the auth activity going to the background while the
        // browser is in front.
        controller.pause().stop()
        val location = browser(authorize, "anna", password)
        redirect?.let {
            val view = Intent(Intent.ACTION_VIEW, Uri.parse(it(location))).addCategory(Intent.CATEGORY_BROWSABLE)
            @Suppress("UNCHECKED_CAST")
            val receiver = Class.forName(context.packageManager.resolveActivity(view, 0)!!.activityInfo.name) as Class<Activity>
            val redirected = Robolectric.buildActivity(receiver, view).create().get()
            // The receiving activity forwards an intent; handing that intent to the auth activity
            // as a new intent carries the redirect into the login flow.
            controller.newIntent(shadowOf(redirected).nextStartedActivity)
        }
        // Restarting and resuming lets the auth activity finish with a result. With a null
        // redirect there is no new intent, which the tests expect to end as a user cancel.
        controller.restart().resume()
        return shadowOf(controller.get())
    }

    @Test
    fun userSignsInAndTheCodeWithItsVerifierGetsTheUsersToken() {
        val result = login("geheim")

        assertEquals(Activity.RESULT_OK, result.resultCode)
        val response = MAuthResponse.fromIntent(result.resultIntent)
        // The ticketing backend exchanges code and verifier with the sign-in service.
        val exchange = URL("${server.baseUrl()}/auth/oauth2/realms/root/realms/customers/access_token").openConnection() as HttpURLConnection
        exchange.requestMethod = "POST"
        exchange.doOutput = true
        // The token exchange sends the code, the verifier returned with it, and the same redirect
        // URI the login used, as a form-encoded POST.
        exchange.outputStream.write(("grant_type=authorization_code&code=${URLEncoder.encode(response.authCode, "UTF-8")}" +
            "&code_verifier=${response.codeVerifier}&redirect_uri=${URLEncoder.encode(REDIRECT_URI, "UTF-8")}").toByteArray())
        val token = JsonParser.parseString(exchange.inputStream.reader().readText()).asJsonObject["access_token"].asString
        // The access token's userId must equal the name the browser step signed in with.
        assertEquals("anna", MToken.fromAccessToken(token)!!.userId)
    }

    @Test
    fun aTokenWithAUrlSafePayloadIsRead() {
        // JWTs normally encode their payload URL-safe; for "Groß" it holds a '_'.
        val payload = Base64.getUrlEncoder().withoutPadding()
            .encodeToString("""{"user_name":"Groß","exp":1798000000,"scope":["profile"]}""".toByteArray())
        // The token has three dot-separated parts with an empty signature, and only the payload's
        // user_name is checked.
        assertEquals("Groß", MToken.fromAccessToken("e30.$payload.")!!.userId)
    }

    @Test
    fun wrongPasswordReturnsAccessDenied() {
        val result = login("falsch")

        // A wrong password still ends with a result, RESULT_CANCELED, and the error type travels
        // in the result intent.
        assertEquals(Activity.RESULT_CANCELED, result.resultCode)
        assertEquals(MAuthException.Type.ACCESS_DENIED, MAuthException.fromIntent(result.resultIntent).errType)
    }

    @Test
    fun onlyTheRedirectOfThisRequestCounts() {
        // Only the state parameter of the redirect is rewritten, so code and everything else stay
        // valid; the mismatch alone must make the login fail.
        val foreign = login("geheim") { it.replace(Regex("state=[^&]*"), "state=other") }
        assertEquals(MAuthException.Type.STATE_MISMATCH, MAuthException.fromIntent(foreign.resultIntent).errType)

        // A null redirect skips the delivery step entirely, so the activity resumes without any
        // redirect.
        val closed = login("geheim", redirect = null)
        assertEquals(Activity.RESULT_CANCELED, closed.resultCode)
        assertEquals(MAuthException.Type.USER_CANCELED, MAuthException.fromIntent(closed.resultIntent).errType)
    }

    @Test
    fun theProfilePagesKeepTheCertificateAndHostChecks() {
        val verifier = HttpsURLConnection.getDefaultHostnameVerifier()
        val factory = HttpsURLConnection.getDefaultSSLSocketFactory()
        val payload = Base64.getUrlEncoder().withoutPadding()
            .encodeToString("""{"user_name":"anna","exp":1798000000,"scope":["profile"]}""".toByteArray())
        val intent = MBaseActivity.makeIntent(context, "profile", server.baseUrl(), "", true, "e30.$payload.",
            MNativePageConfig.Builder().build())
        // The finally block puts both defaults back even when an assertion fails, since they are
        // process-wide and would otherwise leak into later tests.
        try {
            Robolectric.buildActivity(MBaseActivity::class.java, intent).setup()
            // assertSame checks identity: opening the profile screen must not install another
            // hostname verifier or socket factory as the default.
            assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier())
            assertSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory())
        } finally {
            HttpsURLConnection.setDefaultHostnameVerifier(verifier)
            HttpsURLConnection.setDefaultSSLSocketFactory(factory)
        }
    }

    private companion object {
        /**
         * Used both in the login service and in the token exchange; the manifest's intent filter
         * has to match it for the redirect delivery to find a receiver.
         */
        const val REDIRECT_URI = "com.example.ticketing:/oauth2redirect"
    }
}

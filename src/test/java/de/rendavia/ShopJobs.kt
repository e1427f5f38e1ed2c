package de.rendavia

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import de.elnovel.mlogin.activity.MAuthBaseActivity
import de.rendavia.client.MobileShop
import de.rendavia.ems.EmsActionBuilder
import de.rendavia.ems.EmsLibrary
import de.rendavia.ems.FragmentHostActivity
import de.rendavia.ems.ui.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.login.LoginServer
import stubs.shop.ShopServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * The shop library started as its host starts it (settings, EmsLibrary.selectBackend and
 * onApplicationCreated), against the shop stand-in and the login service stand-in, where the user
 * "anna" signs in with "geheim". Screens open from EmsActionBuilder's calls.
 */
class ShopJobs {
    val shop = ShopServer()
    val loginService = LoginServer()
    private val settings = mapOf(
        MobileShop.SETTING_BASE_URL to shop.start(),
        "shop.elaraUrl" to shop.baseUrl(),
        MobileShop.SETTING_APP_USERNAME to shop.appUsername(),
        MobileShop.SETTING_APP_PASSWORD to shop.appPassword(),
        "mlogin.host" to loginService.baseUrl(),
    )

    init {
        shop.setUser("anna", "geheim")
        loginService.setUser("anna", "geheim")
        shop.useLoginService(loginService.baseUrl(), REDIRECT_URI)
        settings.forEach { (key, value) -> System.setProperty(key, value) }
        EmsLibrary.selectBackend(EmsLibrary.BackendKeys.MVG)
        EmsLibrary.getShared().onApplicationCreated()
    }

    /** The host opens a shop entry from one of its activities; the shop's host activity starts. */
    fun open(entry: EmsActionBuilder): FragmentHostActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        entry.startActivity(host)
        return Robolectric.buildActivity(FragmentHostActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /**
     * The user signs in on the login page that the shop's login screen opens (the browser's part:
     * the page's form, then its redirect back into the app), and the result goes back to the shop.
     */
    fun signIn(shopActivity: FragmentHostActivity, password: String) {
        val started = shadowOf(shopActivity).nextStartedActivityForResult
        val login = Robolectric.buildActivity(MAuthBaseActivity::class.java, started.intent).setup()
        val authorize = shadowOf(login.get()).nextStartedActivity.data!!
        login.pause().stop()
        val post = URL(authorize.toString()).openConnection() as HttpURLConnection
        post.instanceFollowRedirects = false
        post.requestMethod = "POST"
        post.doOutput = true
        post.outputStream.write("${authorize.encodedQuery}&username=anna&password=$password".toByteArray())
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(post.getHeaderField("Location"))).addCategory(Intent.CATEGORY_BROWSABLE)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        @Suppress("UNCHECKED_CAST")
        val receiver = Class.forName(context.packageManager.resolveActivity(view, 0)!!.activityInfo.name) as Class<Activity>
        login.newIntent(shadowOf(Robolectric.buildActivity(receiver, view).create().get()).nextStartedActivity)
        login.restart().resume()
        shadowOf(shopActivity).receiveResult(started.intent, shadowOf(login.get()).resultCode, shadowOf(login.get()).resultIntent)
    }

    fun stop() {
        settings.keys.forEach { System.clearProperty(it) }
        shop.stop()
        loginService.close()
    }

    companion object {
        const val REDIRECT_URI = "com.example.ticketing:/oauth2redirect"
    }
}

/** The screen the shop's host activity shows. */
val FragmentHostActivity.screen: Fragment?
    get() = supportFragmentManager.findFragmentById(R.id.fragment_container)

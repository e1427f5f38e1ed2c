package de.rendavia

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import de.rendavia.core.auth.AccountApi
import de.rendavia.core.auth.AuthManager
import de.rendavia.core.auth.AuthManagerImpl_Factory
import de.rendavia.core.auth.AuthTokensStorageImpl_Factory
import de.rendavia.core.auth.AccountManagementApi
import de.rendavia.core.db.SqliteDatabaseManagerImpl
import de.rendavia.core.db.SqliteDatabaseManagerImpl_Factory
import de.rendavia.core.db.SqliteDatabaseManagerImpl_MembersInjector
import de.rendavia.core.db.SqliteSchema
import de.rendavia.core.oauth.AuthInterceptor
import de.rendavia.core.sso.LoginManagerImpl
import de.rendavia.core.sso.LoginManagerImpl_Factory
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import stubs.shop.ShopServer

/**
 * The shop stand-in started for a test, with the library's clients wired to it as its HTTP modules
 * wire them: the library's Gson, its token manager signing in with the app's credentials, and its
 * AuthInterceptor on the mobile api.
 */
class ShopStandIn {
    val server = ShopServer()
    val url: String = server.start()
    val context: Context = ApplicationProvider.getApplicationContext()
    val gson = shopGson()
    private val oauth = retrofit(OkHttpClient())
    val auth: AuthManager = AuthManagerImpl_Factory.newAuthManagerImpl(
        oauth.create(AccountApi::class.java),
        AuthTokensStorageImpl_Factory.newAuthTokensStorageImpl(context.getSharedPreferences("shop-tokens", Context.MODE_PRIVATE), gson),
        server.appUsername(), { server.appPassword() },
    )
    private val mobileApi = retrofit(OkHttpClient.Builder().addInterceptor(
        AuthInterceptor::class.java.getDeclaredConstructor(AuthManager::class.java)
            .apply { isAccessible = true }.newInstance(auth) as Interceptor
    ).build())

    private fun retrofit(client: OkHttpClient) = Retrofit.Builder().baseUrl(url).client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()

    fun <T> oauthApi(type: Class<T>): T = oauth.create(type)

    fun <T> api(type: Class<T>): T = mobileApi.create(type)

    /** The library's login manager, signed in as the data set's customer. */
    val login: LoginManagerImpl by lazy {
        LoginManagerImpl_Factory.newLoginManagerImpl(
            auth, gson, context.getSharedPreferences("shop-login", Context.MODE_PRIVATE), LocalBroadcastManager.getInstance(context),
            oauthApi(AccountApi::class.java), oauthApi(AccountManagementApi::class.java),
        )
    }

    fun logIn(): LoginManagerImpl {
        server.setUser("anna", "geheim")
        login.login("anna", "geheim").subscribe()
        awaitMain { login.isLoggedIn }
        return login
    }

    /** The library's SQLite database manager holding these schemas. */
    fun database(vararg schemas: SqliteSchema): SqliteDatabaseManagerImpl =
        SqliteDatabaseManagerImpl_Factory.newSqliteDatabaseManagerImpl(context, "shop.db").also {
            SqliteDatabaseManagerImpl_MembersInjector.injectInit(it, schemas.toSet())
        }

    fun stop() = server.stop()
}

/** Runs the main looper (where the library delivers its results) until [done] holds, or fails after 30 s. */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 30_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}
